// Stands in for the app's backend: accounts (SMS codes, logins, passwords, phone change, profile, logout, removal),
// cars (bind, list, default, delete, licence, certify), invoice titles, feedback and messages.
package stubserver;

import stubserver.BackendServer.ApiError;
import stubserver.BackendServer.Page;
import stubserver.BackendServer.Req;
import stubserver.BackendServer.Upload;
import stubserver.Store.Car;
import stubserver.Store.User;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import static stubserver.Store.map;

final class AccountOps {
    static final Pattern PHONE = Pattern.compile("1\\d{10}");
    static final Pattern PLATE = Pattern.compile("[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-HJ-NP-Z0-9]{4,5}[A-HJ-NP-Z0-9挂学警港澳]");
    static final long CODE_LIFE = 5 * Store.MIN;

    private final Store st;
    private final SecureRandom random = new SecureRandom();

    AccountOps(Store st) { this.st = st; }

    void register(BackendServer s) {
        s.on("user/login/verCode", r -> sendCode(phone(r, "phone"), "login"));
        s.on("user/login", r -> {
            String phone = phone(r, "phone");
            checkCode(phone, "login", r.need("verCode", "验证码"));
            User u = st.userByPhone(phone);
            if (u == null) u = st.newUser(phone);
            return login(u);
        });
        s.on("user/login/passwd", r -> {
            User u = registered(phone(r, "phone"));
            String pw = r.need("passwd", "密码");
            if (u.password == null) throw new ApiError("该账号尚未设置密码，请使用验证码登录");
            if (!u.password.equals(pw)) throw new ApiError("密码错误");
            return login(u);
        });
        s.on("user/reg/passwd", r -> {
            User u = r.user();
            if (!u.phone.equals(phone(r, "phone"))) throw new ApiError("手机号与当前账号不一致");
            u.password = password(r, "password");
            return null;
        });
        s.on("user/find/verCode", r -> sendCode(registered(phone(r, "phone")).phone, "find"));
        s.on("user/find/passwd", r -> {
            User u = registered(phone(r, "phone"));
            String pw = password(r, "password");
            checkCode(u.phone, "find", r.need("verCode", "验证码"));
            u.password = pw;
            return null;
        });
        s.on("user/passwd/verCode", r -> sendCode(own(r.user(), phone(r, "phone")), "passwd"));
        s.on("user/passwd", r -> {
            User u = r.user();
            String pw = password(r, "password");
            checkCode(own(u, phone(r, "phone")), "passwd", r.need("verCode", "验证码"));
            u.password = pw;
            return null;
        });
        s.on("user/changepasswd", r -> {
            User u = r.user();
            String old = r.need("oldPassword", "原密码");
            if (u.password == null) throw new ApiError("该账号尚未设置密码");
            if (!u.password.equals(old)) throw new ApiError("原密码错误");
            u.password = password(r, "newPassword");
            return null;
        });
        s.on("user/receive", r -> {
            User u = r.user();
            String newPhone = r.opt("newPhone");
            if (newPhone == null) return sendCode(own(u, phone(r, "oldPhone")), "change_old");
            if (st.userByPhone(phone(r, "newPhone")) != null) throw new ApiError("该手机号已被注册");
            return sendCode(newPhone, "change_new");
        });
        s.on("user/verify", r -> {
            User u = r.user();
            checkCode(own(u, phone(r, "phone")), "change_old", r.need("verCode", "验证码"));
            u.changeVerified = Store.now();
            return null;
        });
        s.on("user/check", r -> {
            User u = r.user();
            String phone = phone(r, "newPhone");
            if (u.changeVerified == 0 || Store.now() - u.changeVerified > 30 * Store.MIN) throw new ApiError("请先验证原手机号");
            if (st.userByPhone(phone) != null) throw new ApiError("该手机号已被注册");
            checkCode(phone, "change_new", r.need("verCode", "验证码"));
            u.phone = phone;
            u.changeVerified = 0;
            return null;
        });
        s.on("user/get", r -> profile(r.user()));
        s.on("user/update", r -> {
            User u = r.user();
            if (r.opt("nickName") != null) {
                if (r.opt("nickName").length() > 16) throw new ApiError("昵称不能超过16个字");
                u.nickName = r.opt("nickName");
            }
            if (r.opt("sex") != null) {
                if (!List.of("男", "女").contains(r.opt("sex"))) throw new ApiError("性别只能是男或女");
                u.sex = r.opt("sex");
            }
            if (r.opt("birthday") != null) {
                try {
                    if (LocalDate.parse(r.opt("birthday")).isAfter(LocalDate.now())) throw new ApiError("生日不能晚于今天");
                } catch (DateTimeParseException e) {
                    throw new ApiError("生日格式不正确");
                }
                u.birthday = r.opt("birthday");
            }
            List<Upload> img = r.uploads("img");
            if (!img.isEmpty()) u.image = st.saveUpload(img.get(0));
            return null;
        });
        s.on("user/exit", r -> {
            r.user();
            st.tokens.remove(r.token);
            return null;
        });
        s.on("user/logout", r -> {
            User u = r.user();
            st.tokens.values().removeIf(id -> id == u.id);
            st.cars.removeIf(c -> c.userId == u.id);
            st.coupons.removeIf(c -> c.userId == u.id);
            for (List<Map<String, Object>> l : List.of(st.monthCards, st.invoices, st.feedback, st.messages, st.account))
                l.removeIf(m -> String.valueOf(u.id).equals(String.valueOf(m.get("userId"))));
            st.users.remove(u.id);
            return null;
        });

        s.on("bindCar", r -> {
            User u = r.user();
            String plate = plate(r);
            String color = r.opt("plateColor") == null ? "蓝色" : r.opt("plateColor");
            if (!List.of("蓝色", "绿色", "黄色").contains(color)) throw new ApiError("车牌颜色不正确");
            if ("绿色".equals(color) != (plate.length() == 8)) throw new ApiError("绿色车牌为8位新能源车牌，蓝色和黄色车牌为7位");
            Car c = st.carOfPlate(plate);
            if (c != null) throw new ApiError(c.userId == u.id ? "该车辆已绑定" : "该车辆已被其他账号绑定");
            st.addCar(u, plate, color);
            st.message(u.id, "车辆绑定成功", "车辆" + plate + "已绑定到您的账号。", "car", Store.now());
            return null;
        });
        s.on("car/list", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Car c : st.carsOf(r.user())) l.add(carBean(c));
            return new Page(l, l.size());
        });
        s.on("car/default", r -> {
            User u = r.user();
            Car c = car(u, r.opt("id"), null);
            for (Car o : st.carsOf(u)) o.isDefault = o == c;
            return null;
        });
        s.on("car/delete", r -> {
            User u = r.user();
            Car c = car(u, r.opt("id"), null);
            st.cars.remove(c);
            List<Car> left = st.carsOf(u);
            if (c.isDefault && !left.isEmpty()) left.get(0).isDefault = true;
            return null;
        });
        s.on("car/license", r -> {
            Car c = car(r.user(), null, r.need("plate", "车牌号"));
            List<Upload> photo = r.uploads("license");
            if (photo.isEmpty()) throw new ApiError("请上传行驶证照片");
            c.licenseUrl = st.saveUpload(photo.get(0));
            Map<String, Object> v = vehicle(st, c);
            List<Object> items = List.of(map("owner", v.get("owner"), "vin", v.get("vin"), "engine_no", v.get("engine"), "plate", c.plate, "licenseUrl", c.licenseUrl));
            return new Page(items, 1);
        });
        s.on("car/certify", r -> {
            Car c = car(r.user(), r.opt("id"), r.opt("plate"));
            String name = r.need("name", "车主姓名"), vin = r.need("vin", "车辆识别代号"), engine = r.need("engine", "发动机号");
            if (c.licenseUrl.isEmpty()) throw new ApiError("请先上传行驶证照片");
            Map<String, Object> v = vehicle(st, c);
            if (!name.equals(v.get("owner")) || !vin.equalsIgnoreCase((String) v.get("vin")) || !engine.equalsIgnoreCase((String) v.get("engine")))
                throw new ApiError("填写的信息与行驶证不一致");
            c.certified = true;
            return null;
        });

        s.on("invoice/list", r -> {
            User u = r.user();
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> t : st.invoices) if (String.valueOf(u.id).equals(t.get("userId"))) l.add(t);
            return new Page(l, l.size());
        });
        s.on("invoice/insert", r -> {
            User u = r.user();
            String name = r.need("name", "抬头名称"), tax = r.need("taxNumber", "税号");
            if (!tax.matches("[0-9A-Z]{15,20}")) throw new ApiError("税号格式不正确");
            long now = Store.now();
            st.invoices.add(map("id", String.valueOf(++st.nextId), "userId", String.valueOf(u.id), "name", name, "taxNumber", tax,
                    "address", r.need("address", "地址"), "phone", r.need("phone", "电话"), "bank", r.need("bank", "开户银行"),
                    "account", r.need("account", "银行账号"), "isDel", "0", "isDisable", "0", "createTime", Store.time(now), "updateTime", Store.time(now)));
            return null;
        });
        s.on("invoice/delete", r -> {
            User u = r.user();
            String id = r.need("id", "抬头");
            if (!st.invoices.removeIf(t -> id.equals(t.get("id")) && String.valueOf(u.id).equals(t.get("userId")))) throw new ApiError("发票抬头不存在");
            return null;
        });

        s.on("feedback/insert", r -> {
            User u = r.user();
            String content = r.need("content", "反馈内容");
            List<String> urls = new ArrayList<>();
            for (Upload up : r.uploads("files")) urls.add(st.saveUpload(up));
            st.feedback.add(map("id", String.valueOf(++st.nextId), "userId", u.id, "type", r.opt("type") == null ? "其他" : r.opt("type"),
                    "content", content, "carPlate", str(r.opt("carPlate")), "parkingName", str(r.opt("parkingName")),
                    "parkingId", str(r.opt("parkingId")), "imgUrl", String.join(",", urls), "createTime", Store.time(Store.now())));
            return null;
        });
        s.on("feedback/listByUserId", r -> {
            User u = r.user();
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> f : st.feedback) if (f.get("userId").equals(u.id)) l.add(f);
            l.sort(Comparator.comparing((Map<String, Object> f) -> (String) f.get("createTime")).reversed());
            return new Page(r.opt("pageSize") == null ? l : r.page(l, "pageNum"), l.size());
        });
        s.on("feedback/getById", r -> {
            User u = r.user();
            String id = r.need("id", "反馈编号");
            for (Map<String, Object> f : st.feedback) if (f.get("id").equals(id) && f.get("userId").equals(u.id)) return f;
            throw new ApiError("反馈记录不存在");
        });
        s.on("getMessageList", r -> {
            User u = r.user();
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> m : st.messages)
                if (m.get("userId").equals(u.id) || m.get("userId").equals(0) && ((String) m.get("createTime")).compareTo(Store.time(u.created)) >= 0) l.add(m);
            l.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("createTime")).reversed());
            return r.page(l, "pageNo");
        });
    }

    // ---- users ----

    private static String str(String s) { return s == null ? "" : s; }

    private static String phone(Req r, String key) {
        String p = r.need(key, "手机号");
        if (!PHONE.matcher(p).matches()) throw new ApiError("请输入正确的手机号");
        return p;
    }

    private static String password(Req r, String key) {
        String p = r.need(key, "密码");
        if (p.length() < 6 || p.length() > 20) throw new ApiError("密码长度为6-20位");
        return p;
    }

    private User registered(String phone) {
        User u = st.userByPhone(phone);
        if (u == null) throw new ApiError("该手机号尚未注册");
        return u;
    }

    private static String own(User u, String phone) {
        if (!u.phone.equals(phone)) throw new ApiError("手机号与当前账号不一致");
        return phone;
    }

    private Object sendCode(String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        st.sms.put(phone + "|" + purpose, new String[]{code, String.valueOf(Store.now() + CODE_LIFE)});
        st.lastCode.put(phone, code);
        Store.log("SMS to " + phone + ": 您的验证码是" + code + "，5分钟内有效。(" + purpose + ")");
        return null;
    }

    private void checkCode(String phone, String purpose, String code) {
        String[] sent = st.sms.get(phone + "|" + purpose);
        if (sent == null) throw new ApiError("请先获取验证码");
        if (Store.now() > Long.parseLong(sent[1])) throw new ApiError("验证码已过期，请重新获取");
        if (!sent[0].equals(code)) throw new ApiError("验证码错误");
        st.sms.remove(phone + "|" + purpose);
    }

    /** A login answer: data is the new token, which the app sends back as X-Token. */
    private Object login(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        st.tokens.put(token, u.id);
        return token;
    }

    private Map<String, Object> profile(User u) {
        List<Car> cars = st.carsOf(u);
        long coupons = st.coupons.stream().filter(c -> c.userId == u.id && "未使用".equals(Store.couponStatus(c))).count();
        String today = Store.day(Store.now());
        long cards = st.monthCards.stream().filter(m -> m.get("userId").equals(u.id) && ((String) m.get("endDate")).compareTo(today) >= 0).count();
        List<String> plates = new ArrayList<>();
        cars.forEach(c -> plates.add(c.plate));
        return map("id", String.valueOf(u.id), "phone", u.phone, "nickName", u.nickName, "image", u.image, "sex", u.sex,
                "birthday", u.birthday, "wallet", u.wallet, "point", String.valueOf(u.point), "level", u.level,
                "coupon", String.valueOf(coupons), "carNum", String.valueOf(cars.size()), "monthlyCard", String.valueOf(cards),
                "userCarList", String.join(",", plates), "hasPassword", u.password != null);
    }

    // ---- cars ----

    static String plate(Req r) {
        String p = r.need("plate", "车牌号").toUpperCase();
        if (!PLATE.matcher(p).matches()) throw new ApiError("车牌号格式不正确");
        return p;
    }

    /** The user's car by id, or else by plate. */
    private Car car(User u, String id, String plate) {
        if (id == null && plate == null) throw new ApiError("请选择车辆");
        for (Car c : st.carsOf(u)) if (String.valueOf(c.id).equals(id)) return c;
        for (Car c : st.carsOf(u)) if (c.plate.equals(plate)) return c;
        throw new ApiError("车辆不存在或未绑定");
    }

    /** The registered details of a car (vehicle registry stand-in: seeded, else derived from the plate). */
    static Map<String, Object> vehicle(Store st, Car c) {
        var seeded = st.seed.getAsJsonObject("vehicles").getAsJsonObject(c.plate);
        if (seeded != null) {
            List<Integer> fines = new ArrayList<>();
            seeded.getAsJsonArray("violations").forEach(v -> fines.add(v.getAsInt()));
            return map("owner", Store.s(seeded, "owner"), "vin", Store.s(seeded, "vin"), "engine", Store.s(seeded, "engine"),
                    "inspectionDays", Store.i(seeded, "inspectionDays"), "fines", fines);
        }
        long h = Math.abs((long) c.plate.hashCode() * 2654435761L);
        String digits = String.format("%014d", h % 100_000_000_000_000L);
        return map("owner", c.owner, "vin", "LSV" + digits, "engine", digits.substring(0, 6),
                "inspectionDays", (int) (h % 365), "fines", List.of());
    }

    static Map<String, Object> carBean(Car c) {
        return map("id", String.valueOf(c.id), "plate", c.plate, "plateColor", c.plateColor, "defaultCar", c.isDefault ? "1" : "0",
                "isCa", c.certified ? "1" : "0", "licenseUrl", c.licenseUrl, "createTime", Store.time(c.created));
    }
}
