/*
 * Stand-in backend: the shop cart, order preview and creation, coupons on an order, paying an
 * order (balance, or the pay info for WeChat, Alipay and pay-for-me QR codes), recharging, and the
 * balance and its log. Payments made away from this device (WeChat, Alipay, someone else scanning
 * the QR code, recharges) stay unpaid here: only tests confirm them (src/test/java/standin).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static standin.Db.row;

public class CartPayApi {

    /** Keeps "=" and "&" of the pay strings readable in the answer. */
    private static final Gson PAY_GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** One SKU in a preview or order: from a cart line (lineId) or bought at once (lineId null). */
    private static class Pick {
        Map<String, Object> sku;
        Map<String, Object> goods;
        long count;
        Object lineId;
    }

    /** The picks of one goods, with its total before and after the goods' spend-and-save rule. */
    private static class Group {
        Map<String, Object> goods;
        List<Pick> picks = new ArrayList<>();
        double subtotal;
        double total;
        String info = "";
    }

    static void register(StandInServer s) {
        Db db = s.db;
        s.on("GET", "/app0/mcarts/", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : db.where("carts", "account_id", r.account().get("id"))) {
                out.add(cartLine(db, c));
            }
            return row("results", out);
        });
        s.on("POST", "/app0/mcarts/", r -> {
            Object accountId = r.account().get("id");
            Map<String, Object> sku = Shop.sku(db, r.num("center_sku_id", 0));
            long count = r.num("count", 0);
            if (count < 1) {
                throw new StandInServer.ApiError("请填写购买数量");
            }
            Map<String, Object> line = null;
            for (Map<String, Object> c : db.where("carts", "account_id", accountId)) {
                if (Db.same(c.get("sku_id"), sku.get("id"))) {
                    line = c;
                }
            }
            long now = (line == null ? 0 : Db.asLong(line.get("count"))) + count;
            if (now > Db.asLong(sku.get("stock"))) {
                throw new StandInServer.ApiError("库存不足");
            }
            if (line == null) {
                db.insert("carts", row("account_id", accountId, "sku_id", sku.get("id"), "count", now));
            } else {
                line.put("count", now);
            }
            return row("count", now);
        });
        s.on("PUT", "/app0/mcarts/{id}/", r -> {
            Map<String, Object> line = db.get("carts", r.id("id"));
            if (line == null || !Db.same(line.get("account_id"), r.account().get("id"))) {
                throw new StandInServer.ApiError("1", "购物车里没有这件商品", row("count", 0));
            }
            long count = Db.asLong(line.get("count"));
            if (r.num("point", 0) == 1) {
                Map<String, Object> sku = db.get("skus", line.get("sku_id"));
                if (sku == null || count + 1 > Db.asLong(sku.get("stock"))) {
                    throw new StandInServer.ApiError("1", "库存不足", row("count", count));
                }
                count++;
                line.put("count", count);
            } else {
                count--;
                if (count <= 0) {
                    count = 0;
                    db.delete("carts", line.get("id"));
                } else {
                    line.put("count", count);
                }
            }
            return row("count", count);
        });
        s.on("DELETE", "/app0/mcarts/0/", r -> {
            Object accountId = r.account().get("id");
            db.table("carts").removeIf(c -> Db.same(c.get("account_id"), accountId));
            return row("count", 0);
        });
        s.on("GET", "/app0/makeordermcarts/", r -> {
            Map<String, Object> a = r.account();
            List<Pick> picks;
            List<Object> ids = new ArrayList<>();
            long types = r.num("types", 0);
            if (types == 1) {
                picks = new ArrayList<>();
                Map<String, Object> sku = db.get("skus", r.num("center_sku_id", 0));
                if (sku != null) {
                    picks.add(pick(db, sku, r.num("count", 1), null));
                }
            } else {
                List<Long> lineIds = new ArrayList<>();
                for (String id : r.str("mcarts", "").split(",")) {
                    if (!id.trim().isEmpty()) {
                        lineIds.add(Long.parseLong(id.trim()));
                    }
                }
                picks = cartPicks(db, a, lineIds);
                for (Pick p : picks) {
                    ids.add(p.lineId);
                }
            }
            Map<String, Object> preview = preview(db, a, group(picks));
            preview.put("mcarts_id_list", ids);
            preview.put("center_sku_id", types == 1 ? r.num("center_sku_id", 0) : 0);
            preview.put("sku_count", types == 1 ? r.num("count", 1) : 0);
            if (picks.isEmpty()) {
                throw new StandInServer.ApiError("1", "请选择要购买的商品", preview);
            }
            return preview;
        });
        s.on("POST", "/app0/makeordermcarts/", r -> {
            Map<String, Object> a = r.account();
            List<Pick> picks;
            if (r.num("types", 0) == 1) {
                picks = new ArrayList<>();
                picks.add(pick(db, Shop.sku(db, r.num("center_sku_id", 0)), r.num("sku_count", 0), null));
            } else {
                picks = cartPicks(db, a, r.ids("mcarts_id_list"));
            }
            if (picks.isEmpty()) {
                throw new StandInServer.ApiError("1", "请选择要购买的商品", row("m_total_order_id", 0));
            }
            for (Pick p : picks) {
                if (p.count < 1) {
                    throw new StandInServer.ApiError("1", "请填写购买数量", row("m_total_order_id", 0));
                }
                if (p.count > Db.asLong(p.sku.get("stock"))) {
                    throw new StandInServer.ApiError("1", "库存不足", row("m_total_order_id", 0));
                }
            }
            return row("m_total_order_id", makeOrder(db, a, group(picks)).get("id"));
        });
        s.on("GET", "/app0/choosecoupon/{id}/", r -> {
            Map<String, Object> a = r.account();
            Map<String, Object> o = order(db, a, r.id("id"));
            if (o == null) {
                throw new StandInServer.ApiError("1", "订单不存在", row("balance", Db.money(Db.asDouble(a.get("balance"))),
                        "order_total_price", 0, "count", 0, "coupon_set", new ArrayList<>()));
            }
            double total = Db.asDouble(o.get("total_play_price"));
            List<Object> usable = new ArrayList<>();
            for (Map<String, Object> c : db.table("coupons")) {
                if (usable(db, a, c.get("id"), total) != null) {
                    usable.add(HomeApi.coupon(c));
                }
            }
            long count = 0;
            for (Map<String, Object> l : OrderApi.lines(o)) {
                count += Db.asLong(l.get("amount"));
            }
            return row("balance", Db.money(Db.asDouble(a.get("balance"))), "order_total_price", total,
                    "count", count, "coupon_set", usable);
        });
        s.on("PUT", "/app0/choosecoupon/{id}/", r -> {
            Map<String, Object> a = r.account();
            Map<String, Object> o = order(db, a, r.id("id"));
            if (o == null) {
                throw new StandInServer.ApiError("1", "订单不存在", row("real_total_price", 0, "order_total_price", 0));
            }
            double total = Db.asDouble(o.get("total_play_price"));
            if (Db.asLong(o.get("status")) != 0) {
                throw new StandInServer.ApiError("1", "订单不是待付款状态",
                        row("real_total_price", o.get("pay_price"), "order_total_price", total));
            }
            applyCoupon(db, a, o, r.num("coupon_id", 0));
            return row("real_total_price", o.get("pay_price"), "order_total_price", total);
        });
        s.on("PUT", "/app0/orderpay/{id}/", r -> {
            Map<String, Object> a = r.account();
            Map<String, Object> o = order(db, a, r.id("id"));
            if (o == null) {
                throw new StandInServer.ApiError("订单不存在");
            }
            if (Db.asLong(o.get("status")) != 0) {
                throw new StandInServer.ApiError("订单不是待付款状态");
            }
            long payType = r.num("pay_type", -1);
            if (payType != 0 && payType != 1 && payType != 2 && payType != 4 && payType != 5) {
                throw new StandInServer.ApiError("请选择支付方式");
            }
            applyCoupon(db, a, o, r.num("coupon_id", 0));
            o.put("pay_type", payType);
            double price = Db.asDouble(o.get("pay_price"));
            String num = String.valueOf(o.get("order_num"));
            if (payType == 0) {
                Shop.balance(db, a, -price, "下单付款");
                tagLog(db, 4, "m_total_order", num);
                orderPaid(db, o.get("id"));
                return payAnswer("支付成功", 0, "");
            }
            if (payType == 1) {
                return payAnswer("成功", null, wxInfo(num));
            }
            if (payType == 2) {
                return payAnswer("成功", 2, aliInfo(num, price, "订单" + num));
            }
            return payAnswer("成功", (int) payType, qrLink(payType, num));
        });
        s.on("GET", "/app0/checkpayresult/{id}/", r -> {
            Map<String, Object> o = order(db, r.account(), r.id("id"));
            if (o == null || o.get("pay_time") == null) {
                throw new StandInServer.ApiError("未支付");
            }
            return null;
        });
        s.on("GET", "/app0/mcharge/", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : db.table("recharge_presets")) {
                out.add(row("full", p.get("full"), "real", p.get("real")));
            }
            return out;
        });
        s.on("POST", "/app0/mcharge/", r -> {
            Map<String, Object> a = r.account();
            double price = Db.money(r.dbl("price", 0));
            if (price <= 0) {
                throw new StandInServer.ApiError("请输入充值金额");
            }
            long payType = r.num("pay_type", 0);
            if (payType != 1 && payType != 2) {
                throw new StandInServer.ApiError("请选择支付方式");
            }
            double real = price;
            for (Map<String, Object> p : db.table("recharge_presets")) {
                if (Db.asDouble(p.get("full")) == price) {
                    real = Db.asDouble(p.get("real"));
                }
            }
            Map<String, Object> rc = db.insert("recharges", row("account_id", a.get("id"), "order_num", null,
                    "price", price, "real", real, "pay_type", payType, "status", 0,
                    "create_time", Shop.now(), "pay_time", null));
            String num = "CZ" + Shop.orderNum(rc.get("id"));
            rc.put("order_num", num);
            return payType == 1 ? payAnswer("成功", null, wxInfo(num)) : payAnswer("成功", null, aliInfo(num, price, "余额充值"));
        });
        s.on("GET", "/app0/mybalance/", r -> Db.money(Db.asDouble(r.account().get("balance"))));
        s.on("GET", "/app0/mybalancecount/", r -> {
            double in = 0;
            double out = 0;
            for (Map<String, Object> l : balanceLog(db, r)) {
                double p = Db.asDouble(l.get("price"));
                if (p >= 0) {
                    in += p;
                } else {
                    out -= p;
                }
            }
            return row("in", Db.money(in), "out", Db.money(out));
        });
        s.on("GET", "/app0/mybalancelist/", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> l : balanceLog(db, r)) {
                double p = Db.asDouble(l.get("price"));
                out.add(row("id", l.get("id"), "types", logTypes(l), "order_num", l.get("order_num"),
                        "m_back_order", l.get("m_back_order"), "m_total_order", l.get("m_total_order"),
                        "m_near_action", l.get("m_near_action"), "direct", p >= 0 ? 0 : 1,
                        "price", Db.money(Math.abs(p)), "finish_time", l.get("create_time")));
            }
            return r.page(out);
        });
    }

    /**
     * Books a paid order: status 1 (to be shipped), pay_time, its coupon used, the goods' sales
     * counted and a message "订单已支付". Does nothing for an unknown or already paid order.
     */
    static void orderPaid(Db db, Object orderId) {
        Map<String, Object> o = db.get("orders", orderId);
        if (o == null || o.get("pay_time") != null) {
            return;
        }
        o.put("status", 1);
        o.put("pay_time", Shop.now());
        if (o.get("coupon_id") != null) {
            Map<String, Object> c = HomeApi.claim(db, o.get("account_id"), o.get("coupon_id"));
            if (c != null) {
                c.put("used", true);
                c.put("order_id", o.get("id"));
            }
        }
        for (Map<String, Object> l : OrderApi.lines(o)) {
            Map<String, Object> g = db.get("goods", l.get("goods"));
            if (g != null) {
                g.put("sales", Db.asLong(g.get("sales")) + Db.asLong(l.get("amount")));
            }
        }
        // an order message opens the purchase order's details, so van sales orders get none
        if ("yaohuo".equals(o.get("kind"))) {
            Shop.message(db, o.get("account_id"), 0, "订单已支付",
                    "您的订单" + o.get("order_num") + "已支付" + Db.money(Db.asDouble(o.get("pay_price"))) + "元，我们将尽快为您发货。",
                    o.get("id"));
        }
    }

    private static Map<String, Object> cartLine(Db db, Map<String, Object> c) {
        Map<String, Object> sku = db.get("skus", c.get("sku_id"));
        Map<String, Object> g = Shop.goodsOfSku(db, sku);
        Object promote = sku.get("sku_promote");
        return row("id", c.get("id"), "sku_id", sku.get("id"), "center_goods_id", g.get("id"), "image", sku.get("image"),
                "goods_name", g.get("goods_name"), "specoption_set", specNames(g, sku), "stock", sku.get("stock"),
                "limit", promote instanceof Map ? ((Map<?, ?>) promote).get("limit") : 0,
                "play_price", sku.get("play_price"), "old_price", oldPrice(db, g, sku), "count", c.get("count"));
    }

    /** The names of the SKU's spec options, e.g. ["整箱(12袋)"]. */
    private static List<String> specNames(Map<String, Object> g, Map<String, Object> sku) {
        List<String> out = new ArrayList<>();
        Object ids = sku.get("specoption_id_set");
        Object specs = g.get("spec_set");
        if (ids instanceof List && specs instanceof List) {
            for (Object id : (List<?>) ids) {
                for (Object spec : (List<?>) specs) {
                    Object children = ((Map<?, ?>) spec).get("children");
                    for (Object ch : children instanceof List ? (List<?>) children : new ArrayList<>()) {
                        if (Db.same(((Map<?, ?>) ch).get("specoption_id"), id)) {
                            out.add(String.valueOf(((Map<?, ?>) ch).get("specoption_name")));
                        }
                    }
                }
            }
        }
        return out;
    }

    /**
     * The price before a special price or discount promotion: the goods' promote.old_price is
     * that of its lowest price, and each SKU's is in the same proportion. 0 when none.
     */
    private static double oldPrice(Db db, Map<String, Object> g, Map<String, Object> sku) {
        Object p = g.get("promote");
        if (!(p instanceof Map)) {
            return 0;
        }
        Map<?, ?> promote = (Map<?, ?>) p;
        long types = Db.asLong(promote.get("types"));
        double old = Db.asDouble(promote.get("old_price"));
        double base = Shop.price(db, g);
        if (types > 1 || old <= 0 || base <= 0) {
            return 0;
        }
        return Db.money(Db.asDouble(sku.get("play_price")) * old / base);
    }

    private static Pick pick(Db db, Map<String, Object> sku, long count, Object lineId) {
        Pick p = new Pick();
        p.sku = sku;
        p.goods = Shop.goodsOfSku(db, sku);
        p.count = count;
        p.lineId = lineId;
        return p;
    }

    /** The account's cart lines of those ids, in cart order. */
    private static List<Pick> cartPicks(Db db, Map<String, Object> a, List<Long> ids) {
        List<Pick> out = new ArrayList<>();
        for (Map<String, Object> c : db.where("carts", "account_id", a.get("id"))) {
            for (Long id : ids) {
                if (Db.same(c.get("id"), id)) {
                    out.add(pick(db, Shop.sku(db, c.get("sku_id")), Db.asLong(c.get("count")), c.get("id")));
                }
            }
        }
        return out;
    }

    /** Groups picks by goods and prices each group with the best spend-and-save rule it reaches. */
    private static List<Group> group(List<Pick> picks) {
        Map<Object, Group> groups = new LinkedHashMap<>();
        for (Pick p : picks) {
            Object key = Db.asLong(p.goods.get("id"));
            Group g = groups.get(key);
            if (g == null) {
                g = new Group();
                g.goods = p.goods;
                groups.put(key, g);
            }
            g.picks.add(p);
            g.subtotal = Db.money(g.subtotal + Db.asDouble(p.sku.get("play_price")) * p.count);
        }
        for (Group g : groups.values()) {
            // of the price rules reached only the best counts; every gift rule reached is added
            g.total = g.subtotal;
            String best = null;
            List<String> gifts = new ArrayList<>();
            Object reduce = g.goods.get("reduce");
            for (Object o : reduce instanceof List ? (List<?>) reduce : new ArrayList<>()) {
                Map<?, ?> rule = (Map<?, ?>) o;
                double full = Db.asDouble(rule.get("full"));
                if (g.subtotal < full) {
                    continue;
                }
                long types = Db.asLong(rule.get("types"));
                if (types == 0) {
                    double cut = Db.asDouble(rule.get("cut"));
                    double pay = Db.money(Math.max(0, g.subtotal - cut));
                    if (pay < g.total) {
                        g.total = pay;
                        best = "满" + amount(full) + "减" + amount(cut);
                    }
                } else if (types == 1) {
                    double discount = Db.asDouble(rule.get("discount"));
                    double pay = Db.money(g.subtotal * discount / 10);
                    if (pay < g.total) {
                        g.total = pay;
                        best = "满" + amount(full) + "打" + amount(discount) + "折";
                    }
                } else if (types == 2) {
                    gifts.add("满" + amount(full) + rule.get("give"));
                }
            }
            if (best != null) {
                gifts.add(0, best);
            }
            g.info = String.join("，", gifts);
        }
        return new ArrayList<>(groups.values());
    }

    /** The extra of a line under a buy-N-get-M promotion, or "". */
    private static String lineInfo(Pick p) {
        Object o = p.goods.get("promote");
        if (o instanceof Map && Db.asLong(((Map<?, ?>) o).get("types")) == 2) {
            long full = Db.asLong(((Map<?, ?>) o).get("full"));
            long give = Db.asLong(((Map<?, ?>) o).get("give"));
            if (full > 0 && p.count >= full) {
                return "每满" + full + "件赠" + give + "件，共赠" + (p.count / full * give) + "件";
            }
        }
        return "";
    }

    /** The promotion of a line as order details show it: 特价, 折扣, or the buy-N-get-M gift. */
    private static String promoteText(Pick p) {
        Object o = p.goods.get("promote");
        if (!(o instanceof Map)) {
            return "";
        }
        long types = Db.asLong(((Map<?, ?>) o).get("types"));
        return types == 0 ? "特价" : types == 1 ? "折扣" : lineInfo(p);
    }

    private static String amount(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private static Map<String, Object> preview(Db db, Map<String, Object> a, List<Group> groups) {
        Map<String, Object> m = db.get("markets", a.get("market_id"));
        if (m == null) {
            m = row();
        }
        double total = 0;
        double old = 0;
        List<Object> results = new ArrayList<>();
        for (Group g : groups) {
            List<Object> set = new ArrayList<>();
            for (Pick p : g.picks) {
                set.add(row("id", p.lineId, "image", p.sku.get("image"), "specoption_set", specNames(p.goods, p.sku),
                        "price", p.sku.get("play_price"), "count", p.count, "extra_info", lineInfo(p)));
            }
            results.add(row("goods_name", g.goods.get("goods_name"), "extra_info", g.info,
                    "goods_total_price", g.total, "mcarts_set", set));
            total += g.total;
            old += g.subtotal;
        }
        return row("name", text(m.get("contact"), a.get("name")), "mobile", text(m.get("mobile"), a.get("mobile")),
                "place1", text(m.get("place1"), ""), "place2", text(m.get("place2"), ""), "place3", text(m.get("place3"), ""),
                "address", text(m.get("address"), ""), "order_total_price", Db.money(total),
                "order_total_old_price", Db.money(old), "results", results);
    }

    private static String text(Object v, Object def) {
        return v == null ? String.valueOf(def) : String.valueOf(v);
    }

    /** Makes the purchase order (status 0) from the groups, takes the cart lines and the stock. */
    private static Map<String, Object> makeOrder(Db db, Map<String, Object> a, List<Group> groups) {
        long lineId = OrderApi.lastLineId(db);
        double total = 0;
        double old = 0;
        List<Object> lines = new ArrayList<>();
        for (Group g : groups) {
            // the group's saving is shared over its lines in proportion, the last line taking the rest
            double left = g.total;
            for (int i = 0; i < g.picks.size(); i++) {
                Pick p = g.picks.get(i);
                double price = Db.asDouble(p.sku.get("play_price"));
                double full = Db.money(price * p.count);
                double share = i == g.picks.size() - 1 ? Db.money(left)
                        : Db.money(g.subtotal <= 0 ? 0 : full * g.total / g.subtotal);
                left -= share;
                lines.add(row("id", ++lineId, "sku_id", p.sku.get("id"), "goods", g.goods.get("id"),
                        "goods_name", g.goods.get("goods_name"), "image", p.sku.get("image"),
                        "specoption", String.join(" ", specNames(p.goods, p.sku)), "play_price", price,
                        "amount", p.count, "total_play_price", share, "total_old_play_price", full,
                        "reduce", g.info, "promote", promoteText(p), "can_back", true));
                p.sku.put("stock", Db.asLong(p.sku.get("stock")) - p.count);
                if (p.lineId != null) {
                    db.delete("carts", p.lineId);
                }
            }
            total += g.total;
            old += g.subtotal;
        }
        Map<String, Object> m = db.get("markets", a.get("market_id"));
        if (m == null) {
            m = row();
        }
        Map<String, Object> o = db.insert("orders", row("kind", "yaohuo", "account_id", a.get("id"),
                "market_id", a.get("market_id"), "order_num", null, "status", 0, "create_time", Shop.now(),
                "pay_time", null, "send_time", null, "receive_time", null, "end_time", null,
                "total_play_price", Db.money(total), "total_old_play_price", Db.money(old), "pay_price", Db.money(total),
                "coupon_id", null, "pay_type", null, "deleted", false, "lines", lines,
                "post", new ArrayList<>(),
                "from", row("name", "配送中心", "lat", 30.30, "lng", 120.20),
                "to", row("name", m.get("name"), "lat", m.get("lat"), "lng", m.get("lng"))));
        o.put("order_num", Shop.orderNum(o.get("id")));
        Shop.message(db, a.get("id"), 0, "订单已提交",
                "您的订单" + o.get("order_num") + "已提交，应付" + Db.money(total) + "元，请尽快付款。", o.get("id"));
        return o;
    }

    /** The account's order of that id, or null. */
    private static Map<String, Object> order(Db db, Map<String, Object> a, long id) {
        Map<String, Object> o = db.get("orders", id);
        return o != null && Db.same(o.get("account_id"), a.get("id")) ? o : null;
    }

    /** The account's claimed, unused coupon of that template if it applies to the total, else null. */
    private static Map<String, Object> usable(Db db, Map<String, Object> a, Object couponId, double total) {
        Map<String, Object> c = db.get("coupons", couponId);
        Map<String, Object> claim = HomeApi.claim(db, a.get("id"), couponId);
        if (c == null || claim == null || Boolean.TRUE.equals(claim.get("used")) || total < Db.asDouble(c.get("full"))) {
            return null;
        }
        return c;
    }

    /** Prices the order with the coupon (0 = none): pay_price = total − cut, or total × discount / 10. */
    private static void applyCoupon(Db db, Map<String, Object> a, Map<String, Object> o, long couponId) {
        double total = Db.asDouble(o.get("total_play_price"));
        if (couponId == 0) {
            o.put("coupon_id", null);
            o.put("pay_price", total);
            return;
        }
        Map<String, Object> c = usable(db, a, couponId, total);
        if (c == null) {
            throw new StandInServer.ApiError("1", "该优惠券不可用", row("real_total_price", o.get("pay_price"), "order_total_price", total));
        }
        double pay = Db.asLong(c.get("types")) == 1
                ? total * Db.asDouble(c.get("discount")) / 10
                : Math.max(0, total - Db.asDouble(c.get("cut")));
        o.put("coupon_id", c.get("id"));
        o.put("pay_price", Db.money(pay));
    }

    /** Marks the balance_log row just written with its kind and the number it belongs to. */
    static void tagLog(Db db, int types, String field, Object number) {
        List<Map<String, Object>> log = db.table("balance_log");
        Map<String, Object> l = log.get(log.size() - 1);
        l.put("types", types);
        l.put(field, number);
    }

    /** The account's balance log between begin_time and end_time (yyyy-MM-dd, either may be empty), newest first. */
    private static List<Map<String, Object>> balanceLog(Db db, Req r) {
        String begin = r.str("begin_time", "");
        String end = r.str("end_time", "");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : db.where("balance_log", "account_id", r.account().get("id"))) {
            String day = ShopStatsApi.day(l.get("create_time"));
            if (!begin.isEmpty() && day.compareTo(begin) < 0 || !end.isEmpty() && day.compareTo(end) > 0) {
                continue;
            }
            out.add(0, l);
        }
        out.sort((x, y) -> String.valueOf(y.get("create_time")).compareTo(String.valueOf(x.get("create_time"))));
        return out;
    }

    /** The kind of a balance entry; for rows written without one, read from its remark and sign. */
    private static long logTypes(Map<String, Object> l) {
        if (l.get("types") != null) {
            return Db.asLong(l.get("types"));
        }
        String remark = String.valueOf(l.get("remark"));
        if (remark.contains("车销")) {
            return 5;
        }
        if (remark.contains("退货")) {
            return 3;
        }
        if (remark.contains("临期")) {
            return 7;
        }
        return Db.asDouble(l.get("price")) < 0 ? 4 : 0;
    }

    /** A payment answer: errno "0" with status and info at the top level, as the pay screens read them. */
    static StandInServer.Raw payAnswer(String message, Integer status, Object info) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errno", "0");
        m.put("errmsg", message);
        m.put("data", null);
        if (status != null) {
            m.put("status", status);
        }
        m.put("info", info);
        return new StandInServer.Raw(200, "application/json;charset=utf-8",
                PAY_GSON.toJson(m).getBytes(StandardCharsets.UTF_8));
    }

    /** The WeChat PayReq fields for a payment of that number (the payment itself happens in WeChat). */
    static Map<String, Object> wxInfo(String number) {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("appid", "YOUR_WX_APP_ID");
        m.put("noncestr", nonce);
        m.put("package", "Sign=WXPay");
        m.put("partnerid", "1900000109");
        // The prepayid is built from the order number alone. In WeChat Pay it is the id returned
        // by WeChat's own order call, so no WeChat order stands behind this PayReq.
        m.put("prepayid", "wx" + number);
        m.put("timestamp", time);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : m.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        // WeChat Pay's MD5 signature hashes this string with "&key=" and the merchant's API key
        // appended, then uppercases it. Here the joined fields are hashed with no key added.
        m.put("sign", md5(sb.toString()).toUpperCase());
        return m;
    }

    /** An Alipay app-payment order string for that number and amount. */
    static String aliInfo(String number, double price, String subject) {
        String biz = "{\"out_trade_no\":\"" + number + "\",\"total_amount\":\"" + String.format("%.2f", price)
                + "\",\"subject\":\"" + subject + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        String s = "app_id=2021000000000000&biz_content=" + urlEncode(biz) + "&charset=utf-8"
                + "&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + urlEncode(Shop.now()) + "&version=1.0";
        // sign_type names RSA2. For that type Alipay expects a Base64 RSA-SHA256 signature made
        // with the merchant's private key. This string instead ends with the hex MD5 digest of
        // everything before "&sign=".
        return s + "&sign=" + md5(s);
    }

    /** The payment link shown as a QR code for someone else to pay: 4 by WeChat, 5 by Alipay. */
    static String qrLink(long payType, String number) {
        // The code is the first 16 hex characters of an MD5 of "qr" plus the number. With WeChat
        // or Alipay, such codes are issued by the payment service when an order is placed with it,
        // so this link leads to no payment there.
        String code = md5("qr" + number).substring(0, 16);
        return payType == 4 ? "weixin://wxpay/bizpayurl?pr=" + code : "https://qr.alipay.com/" + code;
    }

    private static String urlEncode(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
