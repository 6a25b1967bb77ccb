// Stands in for the app's backend: parking orders (fees from entry/exit times and the park's fee rule), plate
// queries, payment bills for WeChat/Alipay (paid only when the payment stand-in posts pay/notify), ratings,
// car parks near a position, favourites, month cards and the home car cards.
package stubserver;

import stubserver.BackendServer.ApiError;
import stubserver.BackendServer.Page;
import stubserver.BackendServer.Req;
import stubserver.Store.Bill;
import stubserver.Store.Car;
import stubserver.Store.Coupon;
import stubserver.Store.Order;
import stubserver.Store.Park;
import stubserver.Store.Quote;
import stubserver.Store.User;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.Store.i;
import static stubserver.Store.map;
import static stubserver.Store.s;

/**
 * Registers parking handlers that read and change Store's orders, bills, coupons and users. A bill
 * made by getPayInfo, getAliPayInfo or rechargeAccountMoney stays unpaid until pay/notify finds
 * it. Then settle marks the order paid or credits the wallet, which is what checkOrderState
 * reports afterwards.
 */
final class ParkingOps {
    private final Store st;

    ParkingOps(Store st) { this.st = st; }

    void register(BackendServer s) {
        s.on("parking/order/list", r -> {
            User u = r.user();
            String want = switch (r.num("state", 0)) {
                case 1 -> "停车中";
                case 2 -> "待缴费";
                case 3 -> "已缴费已完成";
                default -> null;
            };
            List<Map<String, Object>> l = new ArrayList<>();
            for (Order o : ordersOf(u)) if (want == null || want.contains(Store.state(o))) l.add(st.orderBean(o, u, false, null));
            return new Page(r.page(l, "pageNum"), l.size());
        });
        s.on("parking/order/detail", r -> {
            User u = r.user();
            Order o = order(r);
            if (!ordersOf(u).contains(o)) throw new ApiError("订单不存在");
            Park p = st.park(o.parkId);
            Quote q = st.quote(o, u, r.num("isUseCoupon", 0) == 1, null);
            return map("orderId", String.valueOf(o.id), "parkId", p.parkId, "state", Store.state(o), "canInvoice", o.paidAt != null,
                    "plate", o.plate, "parkName", p.parkName, "berthNum", o.berthNum, "enterTime", Store.time(o.enter),
                    "exitTime", o.exit == null ? "" : Store.time(o.exit), "parkingTimeStr", Store.duration(q.minutes()),
                    "parkingFee", Store.yuan(q.pay()) + "元", "couponName", q.coupon() != null ? s(q.coupon().type, "name") : o.couponName == null ? "" : o.couponName,
                    "payTime", o.paidAt == null ? "" : Store.time(o.paidAt));
        });
        s.on("checkPlateOrder", r -> {
            String plate = AccountOps.plate(r);
            User u = r.userOrNull();
            if (u != null) {
                u.plateHistory.remove(plate);
                u.plateHistory.add(0, plate);
                if (u.plateHistory.size() > 10) u.plateHistory.remove(10);
            }
            List<Map<String, Object>> l = new ArrayList<>();
            for (Order o : sorted(st.orders)) if (o.plate.equals(plate) && o.paidAt == null) l.add(st.orderBean(o, u, false, null));
            return l;
        });
        s.on("getNoPayOrderList", r -> {
            User u = r.userOrNull();
            List<Map<String, Object>> l = new ArrayList<>();
            if (u != null) for (Order o : ordersOf(u)) if (o.paidAt == null) l.add(st.orderBean(o, u, false, null));
            return l;
        });
        s.on("getInputHistroyList", r -> {
            User u = r.userOrNull();
            List<Object> l = new ArrayList<>();
            if (u != null) u.plateHistory.forEach(p -> l.add(map("plate", p)));
            return l;
        });
        s.on("getOrderDetails", r -> {
            Order o = order(r);
            Map<String, Object> bean = st.orderBean(o, r.userOrNull(), "1".equals(r.opt("isUseCoupon")), r.opt("couponCodes"));
            o.quotedCoupon = (String) bean.get("couponCodes");
            return bean;
        });
        s.on("getPayInfo", r -> {
            Bill b = parkingBill(r, "wechat");
            return map("billNo", b.billNo, "prepay", wxPrepay(b));
        });
        s.on("getAliPayInfo", r -> {
            Bill b = parkingBill(r, "alipay");
            String biz = "{\"out_trade_no\":\"" + b.billNo + "\",\"total_amount\":\"" + Store.yuan(b.amount) + "\",\"subject\":\"停车缴费\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            String order = "app_id=2021000000000000&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay&notify_url="
                    + enc(st.base + "pay/notify") + "&out_trade_no=" + b.billNo + "&sign_type=RSA2&timestamp=" + enc(Store.time(Store.now())) + "&version=1.0";
            return map("billNo", b.billNo, "prepay", order + "&sign=" + enc(sign(order)));
        });
        s.on("checkOrderState", r -> {
            Bill b = st.bills.get(r.need("billNo", "支付单号"));
            if (b == null) throw new ApiError("支付单不存在");
            if (!b.paid) throw new ApiError("订单尚未支付");
            return true;
        });
        s.on("pay/notify", r -> {
            String id = r.need("orderId", "订单号");
            Bill b = st.bills.get(id);
            if (b == null) for (Bill x : st.bills.values()) if (id.equals(x.prepayId) || (!x.paid && id.equals(String.valueOf(x.orderId)))) b = x;
            if (b == null) throw new ApiError("支付单不存在");
            settle(b);
            return null;
        });
        s.on("reportOrderPayback", r -> {
            Order o = st.order(r.need("parkingOrderId", "订单号"));
            int stars = r.num("starRating", 0);
            if (o.paidAt == null) throw new ApiError("订单未支付，暂不能评价");
            if (o.rating != null) throw new ApiError("该订单已评价");
            if (stars < 1 || stars > 5) throw new ApiError("请选择评分");
            o.rating = stars;
            o.evaluate = r.opt("evaluate") == null ? "" : r.opt("evaluate");
            return null;
        });
        s.on("getOrderCouponList", r -> {
            User u = r.user();
            int fee = r.opt("orderId") == null ? Integer.MAX_VALUE : st.quote(st.order(r.opt("orderId")), null, false, null).fee();
            List<Object> l = new ArrayList<>();
            for (Coupon c : st.coupons)
                if (c.userId == u.id && i(c.type, "type") == 1 && "未使用".equals(Store.couponStatus(c)) && fee >= i(c.type, "down") * 100)
                    l.add(map("couponCode", String.valueOf(c.id), "couponType", 1, "couponValue", Store.yuan(i(c.type, "value")),
                            "couponValueText", "满" + i(c.type, "down") + "元减" + Store.yuan(i(c.type, "value")) + "元", "img", s(c.type, "logoUrl"),
                            "isPlateSpecified", 0, "remarks", s(c.type, "explain"), "typeName", s(c.type, "typeName"),
                            "validDate", Store.day(c.start) + "至" + Store.day(c.end)));
            return l;
        });
        s.on("rechargeAccountMoney", r -> {
            User u = r.user();
            int cents;
            try { cents = (int) Math.round(Double.parseDouble(r.need("amount", "充值金额")) * 100); }
            catch (NumberFormatException e) { throw new ApiError("充值金额不正确"); }
            if (cents <= 0 || cents > 500000) throw new ApiError("充值金额不正确");
            Bill b = bill("recharge", "wechat", 0, u, cents);
            for (var e : st.seed.getAsJsonArray("rechargePackages"))
                if (i(e.getAsJsonObject(), "originalMoney") * 100 == cents) b.bonus = i(e.getAsJsonObject(), "sendMoney") * 100;
            return wxPrepay(b);
        });

        s.on("getNearByPart", r -> near(r, true));
        s.on("search", r -> near(r, false));
        s.on("getPartDetail", this::detail);
        s.on("getPartDetailRefresh", this::detail);
        s.on("getPartNearPart", r -> {
            Double lat = r.coord("lat"), lng = r.coord("lng");
            if (lat == null || lng == null) throw new ApiError("缺少位置信息");
            List<Map<String, Object>> l = st.parksNear(lat, lng, r.userOrNull());
            l.removeIf(m -> (Double) m.get("distance") < 0.05);
            return new ArrayList<>(l.subList(0, Math.min(5, l.size())));
        });
        s.on("collectPart", r -> {
            User u = r.user();
            Park p = st.park(r.need("parkId", "停车场"));
            if (!u.favorites.add(p.parkId)) throw new ApiError("已收藏该停车场");
            return null;
        });
        s.on("removeCollect", r -> {
            User u = r.user();
            if (!u.favorites.remove(st.park(r.need("parkId", "停车场")).parkId)) throw new ApiError("未收藏该停车场");
            return null;
        });
        s.on("getCollectList", r -> {
            User u = r.user();
            List<Object> l = new ArrayList<>();
            for (String id : u.favorites)
                l.add(map("id", id, "parkId", id, "park", st.parkBean(st.park(id), r.coord("lat"), r.coord("lng"), u)));
            return l;
        });
        s.on("getMonthCardList", r -> {
            User u = r.user();
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> m : st.monthCards) if (m.get("userId").equals(u.id)) l.add(m);
            l.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("endDate")).reversed());
            return r.page(l, "pageNo");
        });
        s.on("getHomePartOrderList", r -> {
            User u = r.userOrNull();
            List<Object> l = new ArrayList<>();
            for (Car c : st.carsOf(u)) {
                Order open = null;
                for (Order o : sorted(st.orders)) if (o.plate.equals(c.plate) && o.paidAt == null) { open = o; break; }
                l.add(open != null ? st.orderBean(open, u, false, null) : map("id", String.valueOf(c.id), "plate", c.plate,
                        "isCa", c.certified ? 1 : 0, "state", "", "orderId", "", "uniqueId", "", "enterEventId", "", "canInvoice", false,
                        "couponDiscount", 0, "leftMoney", 0, "paidMoney", 0));
            }
            return l;
        });
        s.on("getVerticalBanner", r -> {
            User u = r.userOrNull();
            List<Object> l = new ArrayList<>();
            for (Car c : st.carsOf(u)) {
                int num = 0, total = 0;
                for (Order o : st.orders)
                    if (o.plate.equals(c.plate) && "待缴费".equals(Store.state(o))) { num++; total += st.quote(o, null, false, null).fee(); }
                if (num > 0) l.add(map("plate", c.plate, "num", num, "totalFee", total));
            }
            return l;
        });
    }

    private static List<Order> sorted(List<Order> l) {
        List<Order> out = new ArrayList<>(l);
        out.sort(Comparator.comparingLong((Order o) -> o.enter).reversed());
        return out;
    }

    /** Orders of the user's plates, newest entry first. */
    private List<Order> ordersOf(User u) {
        List<String> plates = new ArrayList<>();
        st.carsOf(u).forEach(c -> plates.add(c.plate));
        List<Order> l = new ArrayList<>();
        for (Order o : sorted(st.orders)) if (plates.contains(o.plate)) l.add(o);
        return l;
    }

    private Order order(Req r) {
        Order o = st.order(r.need("orderId", "订单号"));
        if (r.opt("parkId") != null && !r.opt("parkId").equals(o.parkId)) throw new ApiError("订单不存在");
        return o;
    }

    private Bill bill(String kind, String channel, int orderId, User u, int amount) {
        Bill b = new Bill();
        b.billNo = "B" + Store.day(Store.now()).replace("-", "") + (++st.nextId);
        b.kind = kind; b.channel = channel; b.orderId = orderId; b.userId = u == null ? 0 : u.id; b.amount = amount;
        b.prepayId = "wx" + b.billNo;
        st.bills.put(b.billNo, b);
        return b;
    }

    /** A payment bill for an unpaid parking order; the coupon last quoted for it (or, with none quoted yet, the user's best) is taken off. */
    private Bill parkingBill(Req r, String channel) {
        Order o = order(r);
        if (o.paidAt != null) throw new ApiError("该订单已支付，无需重复支付");
        User u = r.userOrNull();
        Quote q = st.quote(o, u, !"".equals(o.quotedCoupon), o.quotedCoupon);
        Bill b = bill("parking", channel, o.id, u, q.pay());
        b.couponId = q.coupon() == null ? null : q.coupon().id;
        b.discount = q.discount();
        return b;
    }

    /** The provider has reported the bill paid: the order is paid (or the wallet credited). */
    private void settle(Bill b) {
        if (b.paid) return;
        b.paid = true;
        long now = Store.now();
        User u = st.users.get(b.userId);
        if ("recharge".equals(b.kind)) {
            if (u == null) return;
            u.wallet += b.amount + b.bonus;
            st.account(u, "余额充值", b.amount, now);
            if (b.bonus > 0) st.account(u, "充值赠送", b.bonus, now);
            return;
        }
        Order o = st.order(String.valueOf(b.orderId));
        if (o.paidAt != null) return;
        o.paidAt = now;
        o.paidMoney = b.amount;
        o.couponDiscount = b.discount;
        for (Coupon c : st.coupons)
            if (b.couponId != null && c.id == b.couponId) { c.used = true; o.couponName = s(c.type, "name"); }
        Car car = st.carOfPlate(o.plate);
        if (car != null) st.message(car.userId, "缴费成功", "车辆" + o.plate + "在" + st.park(o.parkId).parkName + "的停车费"
                + Store.yuan(b.amount) + "元已支付。", "order", now);
    }

    private Map<String, Object> wxPrepay(Bill b) {
        String nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16), ts = String.valueOf(Store.now() / 1000);
        String signed = "appid=YOUR_WECHAT_APP_ID&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid=" + b.prepayId + "&timestamp=" + ts;
        return map("appid", "YOUR_WECHAT_APP_ID", "partnerid", "1900000109", "prepayid", b.prepayId, "nonceStr", nonce,
                "timeStamp", ts, "packageValue", "Sign=WXPay", "paySign", sign(signed).toUpperCase());
    }

    /**
     * Returns a plain SHA-256 hex digest of the string and uses no key. Alipay's RSA2 signature is
     * an RSA signature over SHA-256 made with the app's private key, and WeChat Pay's paySign also
     * depends on a merchant secret.
     */
    private static String sign(String s) {
        try { return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))); }
        catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }

    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    /** Car parks by distance from lat/lng (near-by needs a position; search needs a keyword), filtered by keyword. */
    private Object near(Req r, boolean needPosition) {
        Double lat = r.coord("lat"), lng = r.coord("lng");
        String kw = r.opt("keyword");
        if (needPosition && (lat == null || lng == null)) throw new ApiError("缺少位置信息");
        if (!needPosition && kw == null) throw new ApiError("请输入搜索关键字");
        List<Map<String, Object>> l = new ArrayList<>();
        if (lat != null && lng != null) l.addAll(st.parksNear(lat, lng, r.userOrNull()));
        else for (Park p : st.parks.values()) l.add(st.parkBean(p, null, null, r.userOrNull()));
        if (kw != null) l.removeIf(m -> !((String) m.get("parkName")).contains(kw) && !((String) m.get("parkLocation")).contains(kw));
        return l;
    }

    private Object detail(Req r) {
        Park p = st.park(r.need("parkId", "停车场"));
        List<Object> berths = new ArrayList<>();
        for (String b : p.berths) berths.add(map("berthCode", b, "status", st.berthTaken(p, b) ? "占用" : "空闲"));
        return map("park", st.parkBean(p, r.coord("lat"), r.coord("lng"), r.userOrNull()), "feeRule", Store.feeRule(p), "berthList", berths);
    }
}
