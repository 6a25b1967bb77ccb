// Stands in for the app's backend: home content (city report and list, banners, articles), wallet, coupons,
// points mall, version check, service tab lists, and the web pages, pictures and uploads it serves back.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.BackendServer.ApiError;
import stubserver.BackendServer.Page;
import stubserver.BackendServer.Raw;
import stubserver.BackendServer.Req;
import stubserver.Store.Car;
import stubserver.Store.Coupon;
import stubserver.Store.User;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.i;
import static stubserver.Store.map;
import static stubserver.Store.s;

/**
 * Registers handlers on BackendServer that answer from Store's seed JSON and in-memory objects.
 * The constructor builds the article list once, with pinned articles first and later createTime
 * strings ahead. Later calls such as getArticalDetail change those same maps, so view counts grow
 * between requests.
 */
final class HomeOps {
    private static final Map<String, String> PAGES = Map.of("prot", "隐私政策", "service", "服务条款", "account_cancel", "账号注销协议",
            "recommend", "推荐有礼", "activity", "活动详情", "monthcard", "月卡优惠", "article", "资讯详情");

    private final Store st;
    private final List<Map<String, Object>> articles = new ArrayList<>();
    private final String started;

    HomeOps(Store st) {
        this.st = st;
        long now = Store.now();
        started = Store.time(now);
        for (JsonElement e : st.seed.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            String t = Store.time(now - i(a, "daysAgo") * Store.DAY_MS);
            articles.add(map("id", s(a, "id"), "title", s(a, "title"), "author", s(a, "author"), "content", s(a, "content"),
                    "imageUrl", st.base + "img/article_" + s(a, "id") + ".png", "articleUrl", st.base + "h5/article?id=" + s(a, "id"),
                    "linkUrl", "", "isTop", a.get("isTop").getAsBoolean(), "likesNum", 0, "shareNum", 0, "viewNum", 0,
                    "createTime", t, "updateTime", t));
        }
        articles.sort(Comparator.comparing((Map<String, Object> a) -> (Boolean) a.get("isTop"))
                .thenComparing(a -> (String) a.get("createTime")).reversed());
    }

    void register(BackendServer s) {
        s.on("reportCity", r -> {
            String city = r.need("city", "城市").replaceAll("市$", "");
            User u = r.userOrNull();
            if (u != null) {
                u.cityHistory.remove(city);
                u.cityHistory.add(0, city);
                if (u.cityHistory.size() > 6) u.cityHistory.remove(6);
            }
            return null;
        });
        s.on("getCitys", r -> {
            List<Object> history = new ArrayList<>();
            User u = r.userOrNull();
            if (u != null) u.cityHistory.forEach(c -> history.add(map("city", c)));
            return map("all", st.seed.getAsJsonArray("cities"), "history", history);
        });
        s.on("getBannerList", r -> {
            List<Object> l = new ArrayList<>();
            for (JsonElement e : st.seed.getAsJsonArray("banners")) {
                Map<String, Object> b = json(e.getAsJsonObject());
                b.put("createTime", started);
                b.put("updateTime", started);
                l.add(b);
            }
            return l;
        });
        s.on("getArticalList", r -> r.page(articles, "pageNo"));
        s.on("getArticalDetail", r -> {
            Map<String, Object> a = article(r.need("id", "文章编号"));
            a.put("viewNum", (Integer) a.get("viewNum") + 1);
            return a;
        });

        s.on("getWalletMoney", r -> Store.yuan(r.user().wallet));
        s.on("getMoneyTypeList", r -> {
            List<Object> l = new ArrayList<>();
            for (JsonElement e : st.seed.getAsJsonArray("rechargePackages")) {
                Map<String, Object> m = json(e.getAsJsonObject());
                m.putAll(map("isDel", 0, "isDisable", 0, "createTime", started, "updateTime", started));
                l.add(m);
            }
            return l;
        });
        s.on("getAccountDetailsList", r -> {
            User u = r.user();
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> a : st.account) if (a.get("userId").equals(u.id)) mine.add(a);
            mine.sort(Comparator.comparing((Map<String, Object> a) -> (Long) a.get("when")).reversed());
            Map<String, List<Object>> byDay = new LinkedHashMap<>();
            for (Map<String, Object> a : mine)
                byDay.computeIfAbsent(((String) a.get("createTime")).substring(0, 10), k -> new ArrayList<>())
                        .add(map("id", a.get("id"), "title", a.get("title"), "money", a.get("money"), "createTime", a.get("createTime")));
            List<Object> l = new ArrayList<>();
            byDay.forEach((day, list) -> l.add(map("time", day, "list", list)));
            return l;
        });

        s.on("coupon/list", r -> coupons(r, List.of("未使用", "未生效")));
        s.on("coupon/history", r -> coupons(r, List.of("已使用", "已过期")));

        s.on("getShopList", r -> {
            List<Object> l = new ArrayList<>();
            for (JsonElement e : st.seed.getAsJsonArray("shopItems")) l.add(shopItem(e.getAsJsonObject()));
            return l;
        });
        s.on("getShopDetails", r -> {
            JsonObject item = Store.find(st.seed.getAsJsonArray("shopItems"), "id", String.valueOf(r.num("id", 0)));
            if (item == null) throw new ApiError("商品不存在");
            return shopItem(item);
        });

        s.on("sys/get", r -> {
            String latest = s(st.version, "versionName");
            if (compare(latest, r.opt("currVersion")) <= 0) return null;
            return map("version", latest, "downloadUrl", s(st.version, "downloadUrl"),
                    "mandatory", st.version.get("mandatory").getAsBoolean() ? "1" : "0", "description", s(st.version, "content"));
        });

        s.on("getServiceList", r -> {
            List<Object> l = new ArrayList<>();
            for (JsonElement e : st.seed.getAsJsonArray("services"))
                if (r.opt("city") == null || r.opt("city").replaceAll("市$", "").equals(s(e.getAsJsonObject(), "city"))) l.add(e);
            return l;
        });
        s.on("getServiceCarList", this::serviceCars);
        s.on("getCarList", this::serviceCars);
        s.on("getRewordType", r -> st.seed.getAsJsonArray("rewardTypes"));
        s.on("getAllRewordList", r -> {
            List<Object> l = new ArrayList<>();
            for (JsonElement e : st.seed.getAsJsonArray("rewards"))
                if (r.opt("type") == null || r.opt("type").equals(s(e.getAsJsonObject(), "type"))) l.add(e);
            return l;
        });

        s.on("h5/*", r -> {
            String name = r.path.substring(3), title = PAGES.getOrDefault(name, name), body;
            if ("article".equals(name)) {
                Map<String, Object> a = article(r.need("id", "文章编号"));
                title = (String) a.get("title");
                body = "<p>" + a.get("author") + " " + a.get("createTime") + "</p>" + a.get("content");
            } else {
                body = "<p>这是“" + title + "”页面。</p>" + (r.opt("phone") != null ? "<p>推荐人：" + r.opt("phone") + "</p>" : "");
            }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
            return new Raw("text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
        s.on("img/*", r -> new Raw("image/png", Store.placeholder(r.path)));
        s.on("files/*", r -> {
            Raw f = st.files.get(r.path.substring(6));
            if (f == null) throw new ApiError(404, "文件不存在");
            return f;
        });
        s.on("download/*", r -> new Raw("application/vnd.android.package-archive", ("stand-in download " + r.path).getBytes(StandardCharsets.UTF_8)));
    }

    private static Map<String, Object> json(JsonObject o) {
        Map<String, Object> m = new LinkedHashMap<>();
        o.entrySet().forEach(e -> m.put(e.getKey(), e.getValue()));
        return m;
    }

    private Map<String, Object> article(String id) {
        for (Map<String, Object> a : articles) if (a.get("id").equals(id)) return a;
        throw new ApiError("文章不存在");
    }

    private Map<String, Object> shopItem(JsonObject o) {
        Map<String, Object> m = json(o);
        m.putAll(map("isDel", 0, "isDisable", 0, "createTime", started, "updateTime", started));
        return m;
    }

    /** The user's coupons of a type (1 parking, 2 store, 3 mall) in the given states, paged. */
    private Object coupons(Req r, List<String> states) {
        User u = r.user();
        int type = r.num("type", 1);
        List<Coupon> mine = new ArrayList<>();
        for (Coupon c : st.coupons) if (c.userId == u.id && i(c.type, "type") == type && states.contains(Store.couponStatus(c))) mine.add(c);
        mine.sort(Comparator.comparingLong(c -> c.end));
        List<Object> l = new ArrayList<>();
        for (Coupon c : mine)
            l.add(map("id", String.valueOf(c.id), "type", type, "typeName", s(c.type, "typeName"), "name", s(c.type, "name"),
                    "value", Store.yuan(i(c.type, "value")), "down", String.valueOf(i(c.type, "down")), "explain", s(c.type, "explain"),
                    "logoUrl", s(c.type, "logoUrl"), "startTime", Store.day(c.start), "endTime", Store.day(c.end), "status", Store.couponStatus(c)));
        return new Page(r.page(l, "pageNum"), l.size());
    }

    /** The user's cars with violations, fines (cents) and days to inspection; blank until the car is certified. */
    private Object serviceCars(Req r) {
        List<Object> l = new ArrayList<>();
        for (Car c : st.carsOf(r.userOrNull())) {
            Map<String, Object> v = AccountOps.vehicle(st, c);
            List<?> fines = (List<?>) v.get("fines");
            int total = fines.stream().mapToInt(f -> (Integer) f).sum();
            Map<String, Object> car = AccountOps.carBean(c);
            car.put("imageUrl", st.base + "img/car_" + c.id + ".png");
            l.add(map("car", car, "violationNum", c.certified ? String.valueOf(fines.size()) : "",
                    "needPay", c.certified ? String.valueOf(total) : "", "checkDays", c.certified ? String.valueOf(v.get("inspectionDays")) : ""));
        }
        return l;
    }

    /** Compares dotted version names numerically ("1.2" < "1.10"); missing parts count as 0. */
    static int compare(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int d = Integer.compare(part(x, k), part(y, k));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] p, int k) {
        try { return k < p.length ? Integer.parseInt(p[k].replaceAll("\\D.*", "")) : 0; }
        catch (NumberFormatException e) { return 0; }
    }
}
