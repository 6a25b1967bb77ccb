// Stands in for the app's backend: the in-memory state of the stand-in server (users, cars, parking orders,
// car parks, bills, coupons, ...), seeded from /seed.json, with the fee rule and the JSON shapes the app's beans read.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final long MIN = 60_000L, DAY_MS = 86_400_000L;

    static final class User {
        int id, wallet, point;
        String phone, password, nickName, sex = "", birthday = "", image = "", level = "普通会员";
        long changeVerified; // when the current phone was verified for a phone change
        long created = now(); // when the account was registered; broadcasts sent before it don't reach it
        final List<String> cityHistory = new ArrayList<>(), plateHistory = new ArrayList<>();
        final Set<String> favorites = new LinkedHashSet<>();
    }

    static final class Car {
        int id, userId;
        String plate, plateColor, owner, licenseUrl = "";
        boolean isDefault, certified;
        long created;
    }

    static final class Park {
        String parkId, parkName, parkLocation, city, type, img;
        double lat, lng;
        int spaceNum, occupied, chargeNum, freeMinutes, firstHour, perHour, dayCap;
        final List<String> berths = new ArrayList<>();
        final Set<String> occupiedBerths = new LinkedHashSet<>();
    }

    static final class Order {
        int id, paidMoney, couponDiscount;
        Integer couponId, rating;
        String plate, parkId, berthNum, evaluate, couponName, quotedCoupon;
        long enter;
        Long exit, paidAt;
    }

    static final class Bill {
        String billNo, kind, channel, prepayId;
        int orderId, userId, amount, bonus, discount;
        Integer couponId;
        boolean paid;
    }

    static final class Coupon {
        int id, userId;
        JsonObject type;
        long start, end;
        boolean used;
    }

    record Quote(int minutes, int fee, Coupon coupon, int discount, int pay) {}

    final String base;
    final JsonObject seed, version;
    int nextId = 1000;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String[]> sms = new HashMap<>(); // phone|purpose -> {code, expiry}
    final Map<String, String> lastCode = new HashMap<>();
    final List<Car> cars = new ArrayList<>();
    final Map<String, Park> parks = new LinkedHashMap<>();
    final List<Order> orders = new ArrayList<>();
    final Map<String, Bill> bills = new LinkedHashMap<>();
    final List<Coupon> coupons = new ArrayList<>();
    final List<Map<String, Object>> monthCards = new ArrayList<>(), invoices = new ArrayList<>(), feedback = new ArrayList<>(),
            messages = new ArrayList<>(), account = new ArrayList<>();
    final Map<String, BackendServer.Raw> files = new HashMap<>();

    Store(String base) {
        this.base = base;
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json is not on the class path");
            seed = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        version = seed.getAsJsonObject("version");
        long now = now();
        for (JsonElement e : seed.getAsJsonArray("parks")) {
            JsonObject o = e.getAsJsonObject(), fee = o.getAsJsonObject("fee");
            Park p = new Park();
            p.parkId = s(o, "parkId"); p.parkName = s(o, "parkName"); p.parkLocation = s(o, "parkLocation");
            p.city = s(o, "city"); p.type = s(o, "type"); p.img = base + "img/" + p.parkId + ".png";
            p.lat = o.get("lat").getAsDouble(); p.lng = o.get("lng").getAsDouble();
            p.spaceNum = i(o, "spaceNum"); p.occupied = i(o, "occupied"); p.chargeNum = i(o, "chargeNum");
            p.freeMinutes = i(fee, "freeMinutes"); p.firstHour = i(fee, "firstHour"); p.perHour = i(fee, "perHour"); p.dayCap = i(fee, "dayCap");
            o.getAsJsonArray("berths").forEach(b -> p.berths.add(b.getAsString()));
            o.getAsJsonArray("occupiedBerths").forEach(b -> p.occupiedBerths.add(b.getAsString()));
            parks.put(p.parkId, p);
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject o = e.getAsJsonObject();
            message(0, s(o, "title"), s(o, "text"), s(o, "type"), now - i(o, "daysAgo") * DAY_MS);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) seedUser(e.getAsJsonObject(), now);
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            Order r = enter(s(o, "plate"), s(o, "parkId"), s(o, "berthNum"), now - i(o, "enterMinutesAgo") * MIN,
                    o.has("minutes") ? i(o, "minutes") : null);
            if (o.has("paid")) {
                r.paidMoney = quote(r, null, false, null).fee();
                r.paidAt = r.exit;
            }
        }
    }

    /** A car enters a park at the given time: a new order for the plate, left after minutes when given. */
    Order enter(String plate, String parkId, String berthNum, long at, Integer minutes) {
        Order r = new Order();
        r.id = ++nextId;
        r.plate = plate; r.parkId = parkId; r.berthNum = berthNum;
        r.enter = at;
        if (minutes != null) r.exit = r.enter + minutes * MIN;
        orders.add(r);
        return r;
    }

    private void seedUser(JsonObject o, long now) {
        User u = newUser(s(o, "phone"));
        u.created = 0;
        u.password = s(o, "password"); u.nickName = s(o, "nickName"); u.sex = s(o, "sex"); u.birthday = s(o, "birthday");
        u.wallet = i(o, "wallet"); u.point = i(o, "point"); u.level = s(o, "level");
        for (JsonElement e : o.getAsJsonArray("cars")) {
            JsonObject c = e.getAsJsonObject();
            Car car = addCar(u, s(c, "plate"), s(c, "plateColor"));
            car.isDefault = c.get("default").getAsBoolean();
            car.certified = c.get("certified").getAsBoolean();
        }
        for (JsonElement e : o.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            Coupon cp = addCoupon(u, couponType(s(c, "type")), now + i(c, "startDays") * DAY_MS, now + i(c, "endDays") * DAY_MS);
            cp.used = c.has("used");
        }
        for (JsonElement e : o.getAsJsonArray("monthCards")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject type = find(seed.getAsJsonArray("monthCardTypes"), "id", s(c, "type"));
            monthCards.add(map("id", String.valueOf(++nextId), "userId", u.id, "plate", s(c, "plate"), "parkId", s(type, "parkId"), "parkCard", type,
                    "startDate", day(now + i(c, "startDays") * DAY_MS), "endDate", day(now + i(c, "endDays") * DAY_MS)));
        }
        for (JsonElement e : o.getAsJsonArray("accountDetails")) {
            JsonObject c = e.getAsJsonObject();
            account(u, s(c, "title"), i(c, "amount"), now - i(c, "minutesAgo") * MIN);
        }
        for (JsonElement e : o.getAsJsonArray("invoiceTitles")) {
            Map<String, Object> t = map("id", String.valueOf(++nextId), "userId", String.valueOf(u.id), "isDel", "0", "isDisable", "0",
                    "createTime", time(now), "updateTime", time(now));
            e.getAsJsonObject().entrySet().forEach(kv -> t.put(kv.getKey(), kv.getValue().getAsString()));
            invoices.add(t);
        }
        for (JsonElement e : o.getAsJsonArray("feedback")) {
            JsonObject c = e.getAsJsonObject();
            List<String> urls = new ArrayList<>();
            c.getAsJsonArray("images").forEach(img -> urls.add(base + "img/" + img.getAsString()));
            feedback.add(map("id", String.valueOf(++nextId), "userId", u.id, "type", s(c, "type"), "content", s(c, "content"),
                    "carPlate", s(c, "carPlate"), "parkingName", s(c, "parkingName"), "parkingId", s(c, "parkingId"),
                    "imgUrl", String.join(",", urls), "createTime", time(now - i(c, "daysAgo") * DAY_MS)));
        }
        o.getAsJsonArray("favorites").forEach(x -> u.favorites.add(x.getAsString()));
        o.getAsJsonArray("cityHistory").forEach(x -> u.cityHistory.add(x.getAsString()));
        o.getAsJsonArray("plateHistory").forEach(x -> u.plateHistory.add(x.getAsString()));
    }

    // ---- helpers ----

    static void log(String s) { System.out.println("[stub-server] " + s); }
    static long now() { return System.currentTimeMillis(); }
    static String time(long ms) { return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()).format(TIME); }
    static String day(long ms) { return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()).format(DAY); }
    static String yuan(int cents) { return String.format("%.2f", cents / 100.0); }
    static String s(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }
    static int i(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsInt() : 0; }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) if (s(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    JsonObject couponType(String id) { return find(seed.getAsJsonArray("couponTypes"), "id", id); }

    User newUser(String phone) {
        User u = new User();
        u.id = ++nextId;
        u.phone = phone;
        u.nickName = "用户" + phone.substring(phone.length() - 4);
        users.put(u.id, u);
        return u;
    }

    User userByPhone(String phone) {
        return users.values().stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    List<Car> carsOf(User u) {
        List<Car> l = new ArrayList<>();
        for (Car c : cars) if (u != null && c.userId == u.id) l.add(c);
        return l;
    }

    Car addCar(User u, String plate, String color) {
        Car c = new Car();
        c.id = ++nextId; c.userId = u.id; c.plate = plate; c.plateColor = color; c.owner = u.nickName; c.created = now();
        c.isDefault = carsOf(u).isEmpty();
        cars.add(c);
        return c;
    }

    Coupon addCoupon(User u, JsonObject type, long start, long end) {
        Coupon c = new Coupon();
        c.id = ++nextId; c.userId = u.id; c.type = type; c.start = start; c.end = end;
        coupons.add(c);
        return c;
    }

    void message(int userId, String title, String text, String type, long when) {
        messages.add(map("id", ++nextId, "userId", userId, "title", title, "text", text, "ticker", title, "type", type,
                "systemType", userId == 0 ? "系统消息" : "个人消息", "activity", "", "alias", "", "afterOpen", "go_app",
                "read", 0, "isDel", 0, "isDisable", 0, "createTime", time(when), "updateTime", time(when)));
    }

    void account(User u, String title, int cents, long when) {
        account.add(map("id", String.valueOf(++nextId), "userId", u.id, "title", title, "money", (cents >= 0 ? "+" : "") + yuan(cents),
                "createTime", time(when), "when", when));
    }

    String saveUpload(BackendServer.Upload up) {
        String name = (++nextId) + (up.fileName().contains(".") ? up.fileName().substring(up.fileName().lastIndexOf('.')) : "");
        files.put(name, new BackendServer.Raw(up.type(), up.bytes()));
        return base + "files/" + name;
    }

    /** A plain solid placeholder picture, its colour taken from the name. */
    static byte[] placeholder(String name) {
        BufferedImage img = new BufferedImage(240, 140, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
        return out.toByteArray();
    }

    // ---- parking rules ----

    Park park(String id) {
        Park p = id == null ? null : parks.get(id);
        if (p == null) throw new BackendServer.ApiError("停车场不存在");
        return p;
    }

    Order order(String id) {
        for (Order o : orders) if (String.valueOf(o.id).equals(id)) return o;
        throw new BackendServer.ApiError("订单不存在");
    }

    static String state(Order o) {
        if (o.paidAt != null) return o.exit == null ? "已缴费" : "已完成";
        return o.exit == null ? "停车中" : "待缴费";
    }

    static int minutes(Order o) { return (int) (((o.exit != null ? o.exit : now()) - o.enter) / MIN); }

    /** The park's fee rule: free minutes, then the first hour and each started hour after it, capped per 24 hours. */
    static int fee(Park p, int minutes) {
        if (minutes <= p.freeMinutes) return 0;
        int days = minutes / 1440, rest = minutes % 1440;
        int restFee = rest == 0 ? 0 : p.firstHour + (Math.max(0, rest - 60) + 59) / 60 * p.perHour;
        return days * p.dayCap + Math.min(p.dayCap, restFee);
    }

    static String feeRule(Park p) {
        return "<p>" + p.freeMinutes + "分钟内免费</p><p>首小时" + yuan(p.firstHour) + "元，之后每小时" + yuan(p.perHour)
                + "元（不足1小时按1小时计）</p><p>每24小时最高收费" + yuan(p.dayCap) + "元</p>";
    }

    static String duration(int minutes) {
        int d = minutes / 1440, h = minutes % 1440 / 60, m = minutes % 60;
        return (d > 0 ? d + "天" : "") + (d > 0 || h > 0 ? h + "小时" : "") + m + "分钟";
    }

    static String couponStatus(Coupon c) {
        long now = now();
        if (c.used) return "已使用";
        if (c.end < now) return "已过期";
        return c.start > now ? "未生效" : "未使用";
    }

    /** What an order costs now; an unpaid one may take the user's best (or the named) usable parking coupon. */
    Quote quote(Order o, User u, boolean useCoupon, String codes) {
        int min = minutes(o), fee = fee(park(o.parkId), min);
        if (o.paidAt != null) {
            return new Quote(min, o.paidMoney + o.couponDiscount, null, o.couponDiscount, o.paidMoney);
        }
        Coupon best = null;
        if (useCoupon && u != null && fee > 0) {
            for (Coupon c : coupons) {
                if (c.userId != u.id || !"未使用".equals(couponStatus(c)) || i(c.type, "type") != 1 || fee < i(c.type, "down") * 100) continue;
                if (codes != null && List.of(codes.split(",")).contains(String.valueOf(c.id))) { best = c; break; }
                if (best == null || i(c.type, "value") > i(best.type, "value")) best = c;
            }
        }
        int discount = best == null ? 0 : Math.min(fee, i(best.type, "value"));
        return new Quote(min, fee, best, discount, fee - discount);
    }

    Car carOfPlate(String plate) {
        for (Car c : cars) if (c.plate.equals(plate)) return c;
        return null;
    }

    /** An order in the shape of HomePartOrderBean (fees in cents). */
    Map<String, Object> orderBean(Order o, User u, boolean useCoupon, String codes) {
        Park p = park(o.parkId);
        Quote q = quote(o, u, useCoupon, codes);
        Car car = carOfPlate(o.plate);
        String created = time(o.enter), updated = time(o.paidAt != null ? o.paidAt : o.exit != null ? o.exit : o.enter);
        Coupon c = q.coupon();
        return map("id", String.valueOf(o.id), "orderId", String.valueOf(o.id), "uniqueId", "PO" + o.id, "plate", o.plate,
                "parkId", p.parkId, "parkName", p.parkName, "berthNum", o.berthNum, "feeRuleId", "FR-" + p.parkId,
                "enterEventId", "IN" + o.id, "enterTime", time(o.enter),
                "exitEventId", o.exit == null ? "" : "OUT" + o.id, "exitTime", o.exit == null ? "" : time(o.exit),
                "parkingTime", q.minutes(), "parkingTimeStr", duration(q.minutes()), "parkingFee", q.pay(), "state", state(o),
                "isCa", car != null && car.certified ? 1 : 0, "canInvoice", o.paidAt != null,
                "couponCodes", c != null ? String.valueOf(c.id) : "", "couponName", c != null ? s(c.type, "name") : o.couponName != null ? o.couponName : "",
                "couponDiscount", q.discount(), "paidMoney", o.paidAt != null ? o.paidMoney : 0, "leftMoney", o.paidAt != null ? 0 : q.pay(),
                "createTime", created, "updateTime", updated, "isDel", 0, "isDisable", 0);
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    boolean berthTaken(Park p, String code) {
        if (p.occupiedBerths.contains(code)) return true;
        for (Order o : orders) if (o.exit == null && o.parkId.equals(p.parkId) && code.equals(o.berthNum)) return true;
        return false;
    }

    int spaceLeft(Park p) {
        if (!"停车场库".equals(p.type)) return (int) p.berths.stream().filter(b -> !berthTaken(p, b)).count();
        long parked = orders.stream().filter(o -> o.exit == null && o.parkId.equals(p.parkId)).count();
        return (int) Math.max(0, p.spaceNum - p.occupied - parked);
    }

    /** A car park in the shape of PartListBean; distance (km) from the given point when there is one. */
    Map<String, Object> parkBean(Park p, Double lat, Double lng, User u) {
        int total = "停车场库".equals(p.type) ? p.spaceNum : p.berths.size(), left = spaceLeft(p);
        double ratio = total == 0 ? 0 : left / (double) total;
        String status = left == 0 ? "已满" : ratio < 0.1 ? "紧张" : ratio < 0.5 ? "正常" : "充足";
        Map<String, Object> m = map("id", p.parkId, "parkId", p.parkId, "parkName", p.parkName, "parkLocation", p.parkLocation,
                "city", p.city, "lat", p.lat, "lng", p.lng, "img", p.img, "favorite", u != null && u.favorites.contains(p.parkId),
                "spaceNum", total, "spaceLeftNum", left, "status", status, "type", p.type, "chargeNum", p.chargeNum,
                "createTime", "2023-01-01 08:00:00", "updateTime", time(now()), "isDel", 0, "isDisable", 0);
        if (lat != null && lng != null) m.put("distance", Math.round(distanceKm(lat, lng, p.lat, p.lng) * 100) / 100.0);
        return m;
    }

    /** Parks sorted by distance from a point. */
    List<Map<String, Object>> parksNear(double lat, double lng, User u) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Park p : parks.values()) l.add(parkBean(p, lat, lng, u));
        l.sort(Comparator.comparingDouble(m -> (Double) m.get("distance")));
        return l;
    }
}
