/*
 * Stand-in backend: van sales (车销): the goods the van carries, the van-sales cart, making an
 * order of the whole cart, paying it, and the station's van-sales orders.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.Db.row;

class CarSalesApi {

    static void register(StandInServer s) {
        Db db = s.db;

        // the goods on the van: SKUs that have stock
        s.on("GET", "/app0/cargoods/", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> sku : db.table("skus")) {
                if (Db.asLong(sku.get("stock")) > 0) {
                    Map<String, Object> g = Shop.goodsOfSku(db, sku);
                    out.add(row("id", sku.get("id"), "image", OrderApi.image(sku, g), "goods_name", g.get("goods_name"),
                            "specoption_set", OrderApi.specSet(g, sku), "play_price", sku.get("play_price"),
                            "stock", sku.get("stock")));
                }
            }
            return r.page(out);
        });

        // the van-sales cart
        s.on("GET", "/app0/caraddcarts/", r -> {
            List<Map<String, Object>> carts = new ArrayList<>();
            double total = 0;
            for (Map<String, Object> c : cart(db, r.account())) {
                Map<String, Object> sku = Shop.sku(db, c.get("sku_id"));
                Map<String, Object> g = Shop.goodsOfSku(db, sku);
                carts.add(row("id", c.get("id"), "image", OrderApi.image(sku, g), "goods_name", g.get("goods_name"),
                        "specoption_set", OrderApi.specSet(g, sku), "stock", sku.get("stock"),
                        "play_price", sku.get("play_price"), "count", c.get("count")));
                total += Db.asDouble(sku.get("play_price")) * Db.asLong(c.get("count"));
            }
            return row("carts", carts, "total_price", Db.money(total));
        });
        s.on("POST", "/app0/caraddcarts/", r -> {
            Map<String, Object> sku = Shop.sku(db, r.num("center_sku_id", 0));
            long count = r.num("count", 0);
            if (count < 1) {
                throw new StandInServer.ApiError("请选择数量");
            }
            Map<String, Object> line = null;
            for (Map<String, Object> c : cart(db, r.account())) {
                if (Db.same(c.get("sku_id"), sku.get("id"))) {
                    line = c;
                }
            }
            long now = line == null ? 0 : Db.asLong(line.get("count"));
            if (now + count > Db.asLong(sku.get("stock"))) {
                throw new StandInServer.ApiError("库存不足");
            }
            if (line == null) {
                db.insert("car_carts", row("account_id", r.account().get("id"), "sku_id", sku.get("id"), "count", count));
            } else {
                line.put("count", now + count);
            }
            return null;
        });
        s.on("PUT", "/app0/caraddcarts/{id}/", r -> {
            Map<String, Object> c = db.get("car_carts", r.id("id"));
            if (c == null || !Db.same(c.get("account_id"), r.account().get("id"))) {
                throw new StandInServer.ApiError("购物车中没有该商品");
            }
            long count = Db.asLong(c.get("count"));
            if (r.num("point", 0) == 1) {
                if (count + 1 > Db.asLong(Shop.sku(db, c.get("sku_id")).get("stock"))) {
                    throw new StandInServer.ApiError("库存不足");
                }
                c.put("count", count + 1);
            } else if (count <= 1) {
                db.delete("car_carts", c.get("id"));
            } else {
                c.put("count", count - 1);
            }
            return null;
        });
        s.on("DELETE", "/app0/caraddcarts/{id}/", r -> {
            for (Map<String, Object> c : cart(db, r.account())) {
                if (r.id("id") == 0 || Db.same(c.get("id"), r.id("id"))) {
                    db.delete("car_carts", c.get("id"));
                }
            }
            return null;
        });

        // the order of the whole van cart
        s.on("GET", "/app0/makecarorder/", r -> {
            Map<String, Object> m = db.get("markets", r.market());
            List<Map<String, Object>> carts = new ArrayList<>();
            long count = 0;
            double total = 0;
            for (Map<String, Object> c : cart(db, r.account())) {
                Map<String, Object> sku = Shop.sku(db, c.get("sku_id"));
                Map<String, Object> g = Shop.goodsOfSku(db, sku);
                long n = Db.asLong(c.get("count"));
                double line = Db.money(Db.asDouble(sku.get("play_price")) * n);
                carts.add(row("image", OrderApi.image(sku, g), "goods_name", g.get("goods_name"),
                        "specoption_set", OrderApi.specSet(g, sku), "count", n, "play_price", sku.get("play_price"),
                        "total_play_price", line));
                count += n;
                total += line;
            }
            return row("person_info", row("name", m.get("contact"), "mobile", m.get("mobile"), "place1", m.get("place1"),
                    "place2", m.get("place2"), "place3", m.get("place3"), "address", m.get("address")),
                    "total_count", count, "total_price", Db.money(total), "carts", carts);
        });
        s.on("POST", "/app0/makecarorder/", r -> {
            Map<String, Object> acc = r.account();
            List<Map<String, Object>> cart = cart(db, acc);
            if (cart.isEmpty()) {
                throw new StandInServer.ApiError("1", "购物车为空", row("m_total_order_id", 0));
            }
            for (Map<String, Object> c : cart) {
                Map<String, Object> sku = Shop.sku(db, c.get("sku_id"));
                if (Db.asLong(c.get("count")) > Db.asLong(sku.get("stock"))) {
                    throw new StandInServer.ApiError("1", Shop.goodsOfSku(db, sku).get("goods_name") + "库存不足",
                            row("m_total_order_id", 0));
                }
            }
            Map<String, Object> m = db.get("markets", acc.get("market_id"));
            long lineId = OrderApi.lastLineId(db);
            List<Map<String, Object>> lines = new ArrayList<>();
            double total = 0;
            for (Map<String, Object> c : cart) {
                Map<String, Object> sku = Shop.sku(db, c.get("sku_id"));
                Map<String, Object> g = Shop.goodsOfSku(db, sku);
                long n = Db.asLong(c.get("count"));
                double line = Db.money(Db.asDouble(sku.get("play_price")) * n);
                lines.add(row("id", ++lineId, "sku_id", sku.get("id"), "goods", g.get("id"), "goods_name", g.get("goods_name"),
                        "image", OrderApi.image(sku, g), "specoption", String.join(" ", OrderApi.specSet(g, sku)),
                        "play_price", sku.get("play_price"), "amount", n, "total_play_price", line, "can_back", false));
                total += line;
                sku.put("stock", Db.asLong(sku.get("stock")) - n);
            }
            total = Db.money(total);
            Map<String, Object> o = db.insert("orders", row("kind", "car", "account_id", acc.get("id"),
                    "market_id", acc.get("market_id"), "status", 0, "create_time", Shop.now(), "pay_time", null,
                    "send_time", null, "receive_time", null, "end_time", null, "total_play_price", total,
                    "total_old_play_price", total, "pay_price", total, "coupon_id", null, "pay_type", null, "deleted", false,
                    "lines", lines, "post", new ArrayList<>(), "from", OrderApi.CENTER,
                    "to", row("name", m.get("name"), "lat", m.get("lat"), "lng", m.get("lng"))));
            o.put("order_num", Shop.orderNum(o.get("id")));
            for (Map<String, Object> c : cart) {
                db.delete("car_carts", c.get("id"));
            }
            return row("m_total_order_id", o.get("id"));
        });

        // paying it
        s.on("GET", "/app0/carorderpay/{id}/", r -> {
            Map<String, Object> o;
            try {
                o = OrderApi.own(db, r, "car", r.id("id"));
            } catch (StandInServer.ApiError e) {
                // the pay screen reads data whatever the errno
                throw new StandInServer.ApiError("1", e.getMessage(), row("balance", r.account().get("balance"),
                        "order_total_price", 0, "count", 0));
            }
            return row("balance", r.account().get("balance"), "order_total_price", o.get("pay_price"),
                    "count", OrderApi.listItem(db, o).get("count"));
        });
        s.on("PUT", "/app0/carorderpay/{id}/", r -> {
            Map<String, Object> o = OrderApi.own(db, r, "car", r.id("id"));
            if (Db.asLong(o.get("status")) != 0) {
                throw new StandInServer.ApiError("该订单不是待付款状态");
            }
            long type = r.num("pay_type", 0);
            if (type == 0) {
                Shop.balance(db, r.account(), -Db.asDouble(o.get("pay_price")), "车销订单支付 " + o.get("order_num"));
                List<Map<String, Object>> log = db.table("balance_log");
                log.get(log.size() - 1).put("m_total_order", o.get("order_num"));
                o.put("pay_type", 0);
                CartPayApi.orderPaid(db, o.get("id"));
                return CartPayApi.payAnswer("支付成功", 0, "");
            }
            String num = String.valueOf(o.get("order_num"));
            if (type == 1) {
                return CartPayApi.payAnswer("成功", null, CartPayApi.wxInfo(num));
            }
            if (type == 2) {
                return CartPayApi.payAnswer("成功", 2, CartPayApi.aliInfo(num, Db.asDouble(o.get("pay_price")), "车销订单" + num));
            }
            if (type == 4 || type == 5) {
                return CartPayApi.payAnswer("成功", (int) type, CartPayApi.qrLink(type, num));
            }
            throw new StandInServer.ApiError("不支持的支付方式");
        });

        // the van-sales orders
        s.on("GET", "/app0/mycarorder/", r -> r.page(OrderApi.list(db, r, "car")));
        s.on("GET", "/app0/mycarorder/{id}/", r -> OrderApi.detail(db, OrderApi.own(db, r, "car", r.id("id"))));
        s.on("PUT", "/app0/canclecarorder/{id}/", r -> {
            OrderApi.cancel(db, OrderApi.own(db, r, "car", r.id("id")));
            return null;
        });
        s.on("PUT", "/app0/mycarorder/{id}/", r -> {
            OrderApi.receive(db, r, "car");
            return null;
        });
        s.on("DELETE", "/app0/mycarorder/{id}/", r -> {
            OrderApi.remove(OrderApi.own(db, r, "car", r.id("id")));
            return null;
        });
    }

    private static List<Map<String, Object>> cart(Db db, Map<String, Object> account) {
        return db.where("car_carts", "account_id", account.get("id"));
    }
}
