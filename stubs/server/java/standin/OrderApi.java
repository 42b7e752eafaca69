/*
 * Stand-in backend: the station's purchase orders (要货: list, details, cancel, confirm receipt,
 * delete, logistics) and its returns (退货: product dates it can return, apply, list, details,
 * delete, confirm the refund). The order helpers here also serve the van-sales orders (CarSalesApi).
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.Db.row;

class OrderApi {

    /** Where the orders leave from when an order names no starting point. */
    static final Map<String, Object> CENTER = row("name", "杭州配送中心", "lat", 30.25, "lng", 120.21);

    static void register(StandInServer s) {
        Db db = s.db;
        seedMessages(db);

        // purchase orders
        s.on("GET", "/app0/myorder/", r -> r.page(list(db, r, "yaohuo")));
        s.on("GET", "/app0/myorder/{id}/", r -> detail(db, own(db, r, "yaohuo", r.id("id"))));
        s.on("PUT", "/app0/cancleorder/{id}/", r -> {
            cancel(db, own(db, r, "yaohuo", r.id("id")));
            return null;
        });
        s.on("PUT", "/app0/myorder/{id}/", r -> {
            receive(db, r, "yaohuo");
            return null;
        });
        s.on("DELETE", "/app0/myorder/{id}/", r -> {
            remove(own(db, r, "yaohuo", r.id("id")));
            return null;
        });
        s.on("GET", "/app0/orderpostinfo/{id}/", r -> postInfo(db, own(db, r, null, r.id("id"))));

        // returns
        s.on("GET", "/app0/backgetdate/", r -> batches(db, r.account(), Shop.sku(db, r.num("center_sku_id", 0)), r.num("types", 1)));
        s.on("GET", "/app0/backgetdate/{id}/", r -> {
            Map<String, Object> sku = Shop.sku(db, r.id("id"));
            Map<String, Object> g = Shop.goodsOfSku(db, sku);
            return row("image", image(sku, g), "goods_name", g.get("goods_name"), "specoption_set", specSet(g, sku),
                    "play_unit", sku.get("unit"));
        });
        s.on("POST", "/app0/backorderlist/", r -> apply(db, r));
        s.on("GET", "/app0/backorderlist/", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> b : sorted(ownReturns(db, r.account()))) {
                out.add(returnItem(db, b, false));
            }
            return r.page(out);
        });
        s.on("GET", "/app0/backorderlist/{id}/", r -> returnItem(db, ownReturn(db, r), true));
        s.on("DELETE", "/app0/backorderlist/{id}/", r -> {
            Map<String, Object> b = ownReturn(db, r);
            int st = (int) Db.asLong(b.get("status"));
            if (st != 1 && st != 6 && st != 9) {
                throw new StandInServer.ApiError("该退货单当前状态不能删除");
            }
            b.put("deleted", true);
            return null;
        });
        s.on("PUT", "/app0/backorderlist/{id}/", r -> {
            Map<String, Object> b = ownReturn(db, r);
            if (Db.asLong(b.get("status")) != 8) {
                throw new StandInServer.ApiError("该退货单当前状态不能确认收款");
            }
            double total = Db.money(Db.asLong(b.get("count")) * Db.asDouble(b.get("play_price")));
            Shop.balance(db, r.account(), total, "退货退款 " + b.get("order_num"));
            List<Map<String, Object>> log = db.table("balance_log");
            log.get(log.size() - 1).put("m_back_order", b.get("order_num"));
            b.put("status", 9);
            b.put("finish_time", Shop.now());
            return null;
        });
    }

    // ---------------------------------------------------------------- orders (both kinds)

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> lines(Map<String, Object> order) {
        Object l = order.get("lines");
        return l == null ? new ArrayList<>() : (List<Map<String, Object>>) l;
    }

    /** The highest id of any order's line (0 when there are none): new lines number on from it. */
    static long lastLineId(Db db) {
        long id = 0;
        for (Map<String, Object> o : db.table("orders")) {
            for (Map<String, Object> l : lines(o)) {
                id = Math.max(id, Db.asLong(l.get("id")));
            }
        }
        return id;
    }

    /** The caller's orders of that kind that it has not deleted, newest first. */
    static List<Map<String, Object>> ordersOf(Db db, Map<String, Object> account, String kind) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : db.where("orders", "account_id", account.get("id"))) {
            if (kind.equals(o.get("kind")) && !Boolean.TRUE.equals(o.get("deleted"))) {
                out.add(o);
            }
        }
        return sorted(out);
    }

    static List<Map<String, Object>> sorted(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        Collections.sort(out, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int c = String.valueOf(b.get("create_time")).compareTo(String.valueOf(a.get("create_time")));
                return c != 0 ? c : Long.compare(Db.asLong(b.get("id")), Db.asLong(a.get("id")));
            }
        });
        return out;
    }

    /** The order list of a kind, filtered by status ("" all, or a comma list) and search text. */
    static List<Map<String, Object>> list(Db db, Req r, String kind) {
        List<Long> statuses = new ArrayList<>();
        for (String st : r.str("status", "").split(",")) {
            if (!st.trim().isEmpty()) {
                statuses.add(Long.parseLong(st.trim()));
            }
        }
        String search = r.str("search", "");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : ordersOf(db, r.account(), kind)) {
            if (!statuses.isEmpty() && !statuses.contains(Db.asLong(o.get("status")))) {
                continue;
            }
            if (!search.isEmpty() && !matches(o, search)) {
                continue;
            }
            out.add(listItem(db, o));
        }
        return out;
    }

    private static boolean matches(Map<String, Object> o, String search) {
        if (String.valueOf(o.get("order_num")).contains(search)) {
            return true;
        }
        for (Map<String, Object> l : lines(o)) {
            if (String.valueOf(l.get("goods_name")).contains(search)) {
                return true;
            }
        }
        return false;
    }

    /** The caller's own order of that id (of that kind when kind is not null), not deleted. */
    static Map<String, Object> own(Db db, Req r, String kind, long id) {
        Map<String, Object> o = db.get("orders", id);
        if (o == null || !Db.same(o.get("account_id"), r.account().get("id"))
                || (kind != null && !kind.equals(o.get("kind"))) || Boolean.TRUE.equals(o.get("deleted"))) {
            throw new StandInServer.ApiError("订单不存在");
        }
        return o;
    }

    /** An order as the order lists read it. */
    static Map<String, Object> listItem(Db db, Map<String, Object> o) {
        long count = 0;
        for (Map<String, Object> l : lines(o)) {
            count += Db.asLong(l.get("amount"));
        }
        Object pay = o.get("pay_price") == null ? o.get("total_play_price") : o.get("pay_price");
        return row("id", o.get("id"), "order_num", o.get("order_num"), "status", o.get("status"),
                "create_time", o.get("create_time"), "pay_time", o.get("pay_time"), "send_time", o.get("send_time"),
                "receive_time", o.get("receive_time"), "end_time", o.get("end_time"), "count", count,
                "total_play_price", o.get("total_play_price"), "pay_price", pay, "goods_order_set", goodsOrderSet(o));
    }

    /** The order lines grouped per goods, in the order the goods first appear. */
    static List<Map<String, Object>> goodsOrderSet(Map<String, Object> o) {
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        // only what the station has received can go back
        boolean received = Db.asLong(o.get("status")) == 3 || Db.asLong(o.get("status")) == 5;
        for (Map<String, Object> l : lines(o)) {
            String key = String.valueOf(Db.asLong(l.get("goods")));
            Map<String, Object> g = groups.get(key);
            if (g == null) {
                g = row("goods_name", l.get("goods_name"), "reduce", "", "total_old_play_price", 0.0,
                        "total_play_price", 0.0, "sku_order_set", new ArrayList<Map<String, Object>>());
                groups.put(key, g);
            }
            if (l.get("reduce") != null && !"".equals(l.get("reduce"))) {
                g.put("reduce", l.get("reduce"));
            }
            double total = Db.asDouble(l.get("total_play_price"));
            double old = l.get("total_old_play_price") == null ? total : Db.asDouble(l.get("total_old_play_price"));
            g.put("total_play_price", Db.money(Db.asDouble(g.get("total_play_price")) + total));
            g.put("total_old_play_price", Db.money(Db.asDouble(g.get("total_old_play_price")) + old));
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> skus = (List<Map<String, Object>>) g.get("sku_order_set");
            // id is the centre SKU: the return form opened from a line takes it as center_sku_id
            skus.add(row("id", l.get("sku_id"), "image", l.get("image"), "goods_name", l.get("goods_name"),
                    "specoption", l.get("specoption") == null ? "" : l.get("specoption"), "play_price", l.get("play_price"),
                    "amount", l.get("amount"), "total_play_price", l.get("total_play_price"),
                    "promote", l.get("promote") == null ? "" : l.get("promote"),
                    "can_back", received && Boolean.TRUE.equals(l.get("can_back"))));
        }
        return new ArrayList<>(groups.values());
    }

    /** An order's details: the list fields plus the consignee and the latest logistics text. */
    static Map<String, Object> detail(Db db, Map<String, Object> o) {
        Map<String, Object> d = listItem(db, o);
        Map<String, Object> acc = db.get("accounts", o.get("account_id"));
        Map<String, Object> m = db.get("markets", o.get("market_id") == null ? acc.get("market_id") : o.get("market_id"));
        d.put("person_info", row("name", m.get("contact"), "mobile", m.get("mobile"), "address", UserApi.fullAddress(m)));
        d.put("postinfo", postinfo(o));
        return d;
    }

    /** The latest delivery point's text while the order is on its way or delivered, else "". */
    static String postinfo(Map<String, Object> o) {
        long st = Db.asLong(o.get("status"));
        List<Map<String, Object>> post = post(o);
        if ((st == 2 || st == 3 || st == 5) && !post.isEmpty()) {
            return String.valueOf(post.get(post.size() - 1).get("info"));
        }
        return "";
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> post(Map<String, Object> o) {
        Object p = o.get("post");
        return p == null ? new ArrayList<>() : (List<Map<String, Object>>) p;
    }

    /** Unpaid → closed; the stock the order took goes back (seeded orders took none: stock_taken false). */
    static void cancel(Db db, Map<String, Object> o) {
        if (Db.asLong(o.get("status")) != 0) {
            throw new StandInServer.ApiError("只有待付款的订单可以取消");
        }
        o.put("status", 4);
        o.put("end_time", Shop.now());
        if (!Boolean.FALSE.equals(o.get("stock_taken"))) {
            for (Map<String, Object> l : lines(o)) {
                Map<String, Object> sku = db.get("skus", l.get("sku_id"));
                if (sku != null) {
                    sku.put("stock", Db.asLong(sku.get("stock")) + Db.asLong(l.get("amount")));
                }
            }
            o.put("stock_taken", false);
        }
    }

    /** Confirms receipt of every order listed in m_total_order_id_list (on its way or delivered → done). */
    static void receive(Db db, Req r, String kind) {
        List<Long> ids = r.ids("m_total_order_id_list");
        if (ids.isEmpty()) {
            throw new StandInServer.ApiError("请选择订单");
        }
        List<Map<String, Object>> orders = new ArrayList<>();
        for (Long id : ids) {
            Map<String, Object> o = own(db, r, kind, id);
            long st = Db.asLong(o.get("status"));
            if (st != 2 && st != 5) {
                throw new StandInServer.ApiError("订单" + o.get("order_num") + "当前状态不能确认收货");
            }
            orders.add(o);
        }
        String now = Shop.now();
        for (Map<String, Object> o : orders) {
            if (Db.asLong(o.get("status")) == 2 && o.get("to") != null) {
                Map<String, Object> to = asMap(o.get("to"));
                post(o).add(row("lat", to.get("lat"), "lng", to.get("lng"), "time", now, "info", "已签收"));
            }
            o.put("status", 3);
            o.put("end_time", now);
            if (o.get("receive_time") == null) {
                o.put("receive_time", now);
            }
            for (Map<String, Object> l : lines(o)) {
                l.put("can_back", true);
            }
        }
    }

    /** Done or closed → hidden from the lists. */
    static void remove(Map<String, Object> o) {
        long st = Db.asLong(o.get("status"));
        if (st != 3 && st != 4) {
            throw new StandInServer.ApiError("只有已完成或已关闭的订单可以删除");
        }
        o.put("deleted", true);
    }

    private static Map<String, Object> postInfo(Db db, Map<String, Object> o) {
        Map<String, Object> from = o.get("from") == null ? CENTER : asMap(o.get("from"));
        Map<String, Object> to = asMap(o.get("to"));
        if (to == null) {
            Map<String, Object> m = db.get("markets", o.get("market_id"));
            to = row("name", m.get("name"), "lat", m.get("lat"), "lng", m.get("lng"));
        }
        List<Map<String, Object>> cross = new ArrayList<>();
        for (Map<String, Object> p : post(o)) {
            cross.add(0, row("lat", p.get("lat"), "lng", p.get("lng"), "time", p.get("time"), "info", p.get("info")));
        }
        return row("from", row("name", from.get("name"), "lat", from.get("lat"), "lng", from.get("lng")),
                "to", row("name", to.get("name"), "lat", to.get("lat"), "lng", to.get("lng")),
                "status", o.get("status"), "cross", cross);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        return (Map<String, Object>) o;
    }

    /** The messages that the shipping of the seeded orders would have written. */
    private static void seedMessages(Db db) {
        for (Map<String, Object> o : db.table("orders")) {
            long st = Db.asLong(o.get("status"));
            if (st != 2 && st != 5 || told(db, o)) {
                continue;
            }
            Map<String, Object> m = Shop.message(db, o.get("account_id"), 1, "订单已发货",
                    "您的订单" + o.get("order_num") + "已发货，请注意查收", o.get("id"));
            m.put("create_time", o.get("send_time"));
            if (st == 5) {
                List<Map<String, Object>> post = post(o);
                m = Shop.message(db, o.get("account_id"), 1, "订单已送达",
                        "您的订单" + o.get("order_num") + "已送达，请确认收货", o.get("id"));
                m.put("create_time", post.isEmpty() ? o.get("receive_time") : post.get(post.size() - 1).get("time"));
            }
        }
    }

    /** Whether a logistics message (types 1) of that order is already there. */
    private static boolean told(Db db, Map<String, Object> o) {
        for (Map<String, Object> m : db.where("messages", "link_id", o.get("id"))) {
            if (Db.asLong(m.get("types")) == 1) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- goods helpers

    static Object image(Map<String, Object> sku, Map<String, Object> goods) {
        return sku.get("image") == null || "".equals(sku.get("image")) ? goods.get("goods_image") : sku.get("image");
    }

    /** The names of a SKU's spec options (e.g. ["整箱"]); empty for a goods without specs. */
    @SuppressWarnings("unchecked")
    static List<String> specSet(Map<String, Object> goods, Map<String, Object> sku) {
        List<String> out = new ArrayList<>();
        Object ids = sku.get("specoption_id_set");
        Object specs = goods == null ? null : goods.get("spec_set");
        if (ids instanceof List && specs instanceof List) {
            for (Object id : (List<Object>) ids) {
                for (Map<String, Object> spec : (List<Map<String, Object>>) specs) {
                    for (Map<String, Object> c : (List<Map<String, Object>>) spec.get("children")) {
                        if (Db.same(c.get("specoption_id"), id)) {
                            out.add(String.valueOf(c.get("specoption_name")));
                        }
                    }
                }
            }
        }
        if (out.isEmpty() && sku.get("specoption_str") != null && !"".equals(sku.get("specoption_str"))) {
            out.addAll(Arrays.asList(String.valueOf(sku.get("specoption_str")).split(" ")));
        }
        return out;
    }

    // ---------------------------------------------------------------- returns

    /** Returns that hold goods back from the station (all but the refused ones). */
    private static boolean holdsGoods(Map<String, Object> b) {
        long st = Db.asLong(b.get("status"));
        return st != 1 && st != 6;
    }

    /**
     * The batches of a SKU the station can return, by product date (oldest first): its stock of the
     * batch (Shop.batches: received − sold ± stock-take) less what returns already hold of it, with
     * the price it paid for that batch. types 1 (临期) lists the batches near expiry, 0 the others.
     */
    static List<Map<String, Object>> batches(Db db, Map<String, Object> account, Map<String, Object> sku, long types) {
        Object marketId = account.get("market_id");
        Map<String, Object> price = new LinkedHashMap<>();
        Map<String, String> priceTime = new LinkedHashMap<>();
        for (Map<String, Object> o : db.where("orders", "market_id", marketId)) {
            long st = Db.asLong(o.get("status"));
            if (st != 3 && st != 5) {
                continue;
            }
            for (Map<String, Object> l : lines(o)) {
                if (Db.same(l.get("sku_id"), sku.get("id")) && l.get("product_date") != null) {
                    String date = String.valueOf(l.get("product_date"));
                    String t = String.valueOf(o.get("create_time"));
                    if (priceTime.get(date) == null || t.compareTo(priceTime.get(date)) > 0) {
                        priceTime.put(date, t);
                        price.put(date, l.get("play_price"));
                    }
                }
            }
        }
        Map<String, Long> returned = new LinkedHashMap<>();
        for (Map<String, Object> b : db.where("back_orders", "market_id", marketId)) {
            if (Db.same(b.get("sku_id"), sku.get("id")) && holdsGoods(b)) {
                String date = String.valueOf(b.get("product_date"));
                returned.put(date, (returned.containsKey(date) ? returned.get(date) : 0) + Db.asLong(b.get("count")));
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : Shop.batches(db, marketId, sku.get("id"))) {
            String date = String.valueOf(b.get("product_date"));
            if (Shop.near(String.valueOf(b.get("expire_date"))) != (types == 1)) {
                continue;
            }
            long left = Db.asLong(b.get("stock")) - (returned.containsKey(date) ? returned.get(date) : 0);
            if (left > 0) {
                out.add(row("product_date", date, "play_price", price.containsKey(date) ? price.get(date) : sku.get("play_price"),
                        "max_count", left));
            }
        }
        return out;
    }

    private static Object apply(Db db, Req r) {
        Map<String, Object> acc = r.account();
        Map<String, Object> sku = Shop.sku(db, r.num("center_sku_id", 0));
        String date = r.str("product_date");
        if (date == null || date.isEmpty()) {
            throw new StandInServer.ApiError("请选择生产日期");
        }
        Map<String, Object> batch = null;
        for (Map<String, Object> b : batches(db, acc, sku, r.num("types", 1))) {
            if (date.equals(b.get("product_date"))) {
                batch = b;
            }
        }
        if (batch == null) {
            throw new StandInServer.ApiError("该生产日期没有可退的商品");
        }
        long count = r.num("count", 0);
        if (count < 1 || count > Db.asLong(batch.get("max_count"))) {
            throw new StandInServer.ApiError("退货数量应在1到" + batch.get("max_count") + "之间");
        }
        List<String> images = new ArrayList<>();
        if (r.body.get("image_set") != null && r.body.get("image_set").isJsonArray()) {
            for (com.google.gson.JsonElement e : r.body.get("image_set").getAsJsonArray()) {
                images.add(e.getAsString());
            }
        }
        if (images.isEmpty()) {
            throw new StandInServer.ApiError("请上传商品图片");
        }
        Map<String, Object> b = db.insert("back_orders", row("account_id", acc.get("id"), "market_id", acc.get("market_id"),
                "sku_id", sku.get("id"), "count", count, "types", r.num("types", 1), "product_date", date,
                "remark", r.str("remark", ""), "image_set", images, "play_price", batch.get("play_price"), "status", 0,
                "create_time", Shop.now(), "check_time", null, "refuse_reason", null, "recive_time", null,
                "pay_time", null, "finish_time", null, "driver", null, "deleted", false));
        b.put("order_num", "T" + Shop.orderNum(b.get("id")));
        return null;
    }

    private static List<Map<String, Object>> ownReturns(Db db, Map<String, Object> account) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : db.where("back_orders", "account_id", account.get("id"))) {
            if (!Boolean.TRUE.equals(b.get("deleted"))) {
                out.add(b);
            }
        }
        return out;
    }

    private static Map<String, Object> ownReturn(Db db, Req r) {
        Map<String, Object> b = db.get("back_orders", r.id("id"));
        if (b == null || !Db.same(b.get("account_id"), r.account().get("id")) || Boolean.TRUE.equals(b.get("deleted"))) {
            throw new StandInServer.ApiError("退货单不存在");
        }
        return b;
    }

    private static Map<String, Object> returnItem(Db db, Map<String, Object> b, boolean details) {
        Map<String, Object> sku = Shop.sku(db, b.get("sku_id"));
        Map<String, Object> g = Shop.goodsOfSku(db, sku);
        long count = Db.asLong(b.get("count"));
        Map<String, Object> out = row("id", b.get("id"), "order_num", b.get("order_num"), "status", b.get("status"),
                "create_time", b.get("create_time"), "check_time", b.get("check_time"), "finish_time", b.get("finish_time"),
                "recive_time", b.get("recive_time"), "pay_time", b.get("pay_time"), "image", image(sku, g),
                "goods_name", g.get("goods_name"), "specoption_set", specSet(g, sku), "play_price", b.get("play_price"),
                "count", count, "play_unit", sku.get("unit"),
                "total_play_price", Db.money(count * Db.asDouble(b.get("play_price"))));
        if (details) {
            long st = Db.asLong(b.get("status"));
            out.put("types", b.get("types"));
            out.put("product_date", b.get("product_date"));
            out.put("remark", b.get("remark"));
            out.put("order_photo_set", b.get("image_set") == null ? new ArrayList<>() : b.get("image_set"));
            out.put("refuse_reason", b.get("refuse_reason"));
            out.put("driver_info", st >= 2 || st == -1 ? b.get("driver") : null);
        }
        return out;
    }
}
