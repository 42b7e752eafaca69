/*
 * Stand-in backend: the shop's statistics. Everything is computed from state: purchases are the
 * station's received orders (status 3 or 5, their lines), sales are the "sales" rows, the stock
 * and its batches are Shop.stock / Shop.batches (purchases - sales + stock-take differences),
 * profit is the sales amount less its cost (cost_price), the stock alerts follow the per-SKU
 * thresholds of "stock_warn" (defaults 100 / 10) and near expiry is Shop.near. Stock and expiry
 * warnings are written to "warn_messages" when a SKU crosses a threshold or a batch comes near
 * its expiry (warnCheck).
 */
package standin;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static standin.Db.asDouble;
import static standin.Db.asLong;
import static standin.Db.money;
import static standin.Db.row;

class ShopStatsApi {

    static final long UP_DEFAULT = 100;
    static final long DOWN_DEFAULT = 10;

    static void register(StandInServer s) {
        Db db = s.db;

        s.on("GET", "/app0/littleinfo/", r -> {
            Object m = r.market();
            warnCheck(db, m);
            long inCount = 0;
            double inPrice = 0;
            for (Map<String, Object> b : received(db, m)) {
                inCount += asLong(b.get("amount"));
                inPrice += asDouble(b.get("total_play_price"));
            }
            long outCount = 0;
            double outPrice = 0;
            for (Map<String, Object> x : sales(db, m)) {
                outCount += asLong(x.get("count"));
                outPrice += asLong(x.get("count")) * asDouble(x.get("price"));
            }
            long nowCount = 0;
            double nowPrice = 0;
            int up = 0;
            int down = 0;
            for (Map.Entry<Long, Long> e : stocks(db, m).entrySet()) {
                Map<String, Object> sku = db.get("skus", e.getKey());
                nowCount += e.getValue();
                nowPrice += e.getValue() * asDouble(sku.get("play_price"));
                String state = state(db, m, e.getKey(), e.getValue());
                up += "up".equals(state) ? 1 : 0;
                down += "down".equals(state) ? 1 : 0;
            }
            return row("in_count", inCount, "out_count", outCount, "now_count", nowCount, "up_count", up,
                    "down_count", down, "near_count", near(db, m).size(), "in_price", money(inPrice),
                    "out_price", money(outPrice), "now_price", money(nowPrice));
        });

        s.on("GET", "/app0/salesanalysis/", r -> {
            Object m = r.market();
            String from = periodStart((int) r.num("types", 0));
            Map<Long, Long> counts = new TreeMap<>();
            for (Long sku : stockedIds(db, m)) {
                counts.put(sku, 0L);
            }
            for (Map<String, Object> x : sales(db, m)) {
                if (day(x.get("create_time")).compareTo(from) >= 0) {
                    long sku = asLong(x.get("sku_id"));
                    counts.put(sku, (counts.containsKey(sku) ? counts.get(sku) : 0) + asLong(x.get("count")));
                }
            }
            List<Map.Entry<Long, Long>> byCount = new ArrayList<>(counts.entrySet());
            byCount.sort(Comparator.comparing(Map.Entry::getValue));
            List<Map<String, Object>> hot = new ArrayList<>();
            for (int i = byCount.size() - 1; i >= 0 && hot.size() < 10; i--) {
                if (byCount.get(i).getValue() > 0) {
                    hot.add(row("count", byCount.get(i).getValue(), "goods_name", label(db, byCount.get(i).getKey())));
                }
            }
            List<Map<String, Object>> unhot = new ArrayList<>();
            for (int i = 0; i < byCount.size() && unhot.size() < 10; i++) {
                unhot.add(row("count", byCount.get(i).getValue(), "goods_name", label(db, byCount.get(i).getKey())));
            }
            return row("hot_10", hot, "unhot_10", unhot);
        });

        s.on("GET", "/app0/profitanalysis/", r -> {
            List<double[]> months = months(db, r.market());
            List<Map<String, Object>> list = new ArrayList<>();
            double priceSum = 0;
            double profitSum = 0;
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            for (double[] mo : months) {
                // the chart is drawn in units of 10 000 yuan (单位：万元)
                double price = Math.round(mo[1]) / 10000.0;
                double profit = Math.round(mo[2]) / 10000.0;
                priceSum += mo[1];
                profitSum += mo[2];
                min = Math.min(min, Math.min(price, profit));
                max = Math.max(max, Math.max(price, profit));
                list.add(row("month", (int) mo[0], "price_sum", price, "profit_sum", profit));
            }
            return row("price_sum_sum", money(priceSum), "profit_sum_sum", money(profitSum), "min", min,
                    "max", max, "data", list);
        });

        s.on("GET", "/app0/profitpercentanalysis/", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            for (double[] mo : months(db, r.market())) {
                double percent = mo[1] > 0 ? money(mo[2] * 100 / mo[1]) : 0;
                min = Math.min(min, percent);
                max = Math.max(max, percent);
                list.add(row("month", (int) mo[0], "percent", percent));
            }
            return row("min", min, "max", max, "data", list);
        });

        s.on("GET", "/app0/skulist/", r -> {
            Object m = r.market();
            int types = (int) r.num("types", 2);
            Map<Long, double[]> figures = figures(db, m, types);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<Long, double[]> e : figures.entrySet()) {
                Map<String, Object> sku = db.get("skus", e.getKey());
                if (matches(db, r, sku)) {
                    Map<String, Object> item = skuItem(db, sku);
                    item.put("count", (long) e.getValue()[0]);
                    item.put("count_price", money(e.getValue()[1]));
                    list.add(item);
                }
            }
            if (types != 2) {
                list.sort((a, b) -> Long.compare(asLong(b.get("count")), asLong(a.get("count"))));
            }
            return r.page(list);
        });

        s.on("GET", "/app0/skulist/{id}/", r -> {
            Object m = r.market();
            Map<String, Object> sku = Shop.sku(db, r.id("id"));
            double[] f = figures(db, m, (int) r.num("types", 2)).get(asLong(sku.get("id")));
            Map<String, Object> item = skuItem(db, sku);
            item.put("count", f == null ? 0 : (long) f[0]);
            item.put("count_price", f == null ? 0 : money(f[1]));
            return item;
        });

        s.on("GET", "/app0/inanalysiscount/", r -> {
            long amount = 0;
            double total = 0;
            for (Map<String, Object> b : inHistory(db, r)) {
                amount += asLong(b.get("amount"));
                total += asDouble(b.get("total_play_price"));
            }
            return row("amount_sum", amount, "total_play_price_sum", money(total));
        });

        s.on("GET", "/app0/inanalysislist/", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> b : inHistory(db, r)) {
                list.add(row("create_time", b.get("time"), "play_price", b.get("play_price"),
                        "total_play_price", money(asDouble(b.get("total_play_price"))), "amount", asLong(b.get("amount"))));
            }
            return r.page(list);
        });

        s.on("GET", "/app0/salesanalysiscount/", r -> {
            long count = 0;
            double total = 0;
            double profit = 0;
            for (Map<String, Object> x : outHistory(db, r)) {
                count += asLong(x.get("count"));
                total += asLong(x.get("count")) * asDouble(x.get("price"));
                profit += profit(db, x);
            }
            return row("amount_sum", count, "total_retail_price_sum", money(total), "total_profit_sum", money(profit));
        });

        s.on("GET", "/app0/salesanalysislist/", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> x : outHistory(db, r)) {
                list.add(row("create_time", x.get("create_time"), "retail_price", x.get("price"),
                        "total_retail_price", money(asLong(x.get("count")) * asDouble(x.get("price"))),
                        "profit", money(profit(db, x)), "count", asLong(x.get("count"))));
            }
            return r.page(list);
        });

        s.on("POST", "/app0/salessomeone/", r -> {
            Object m = r.market();
            Map<String, Object> sku = Shop.sku(db, r.num("center_sku_id", 0));
            long count = r.num("count", 0);
            if (count <= 0) {
                throw new StandInServer.ApiError("销出数量必须大于0");
            }
            Long stock = stocks(db, m).get(asLong(sku.get("id")));
            if (stock == null || count > stock) {
                throw new StandInServer.ApiError("库存不足，当前库存" + (stock == null ? 0 : stock) + sku.get("unit"));
            }
            db.insert("sales", row("market_id", m, "sku_id", sku.get("id"), "count", count,
                    "price", sku.get("retail_price"), "cost", sku.get("cost_price"), "source", "app",
                    "create_time", Shop.now()));
            warnCheck(db, m);
            return null;
        });

        s.on("GET", "/app0/skuprofitlist/", r -> {
            Object m = r.market();
            Map<Long, double[]> bySku = new TreeMap<>();
            for (Long sku : stockedIds(db, m)) {
                bySku.put(sku, new double[2]);
            }
            for (Map<String, Object> x : sales(db, m)) {
                double[] f = bySku.get(asLong(x.get("sku_id")));
                if (f == null) {
                    continue;
                }
                f[0] += asLong(x.get("count")) * asDouble(x.get("price"));
                f[1] += profit(db, x);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<Long, double[]> e : bySku.entrySet()) {
                Map<String, Object> sku = db.get("skus", e.getKey());
                if (matches(db, r, sku)) {
                    double[] f = e.getValue();
                    Map<String, Object> item = skuItem(db, sku);
                    item.put("profit_info", row("profit", money(f[1]), "percent", f[0] > 0 ? money(f[1] * 100 / f[0]) : 0));
                    list.add(item);
                }
            }
            list.sort((a, b) -> Double.compare(asDouble(((Map<?, ?>) b.get("profit_info")).get("profit")),
                    asDouble(((Map<?, ?>) a.get("profit_info")).get("profit"))));
            return r.page(list);
        });

        s.on("GET", "/app0/stockwarnlist/", r -> {
            Object m = r.market();
            warnCheck(db, m);
            String want = r.num("types", 0) == 1 ? "up" : "down";
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<Long, Long> e : stocks(db, m).entrySet()) {
                Map<String, Object> sku = db.get("skus", e.getKey());
                if (want.equals(state(db, m, e.getKey(), e.getValue())) && matches(db, r, sku)) {
                    Map<String, Object> item = skuItem(db, sku);
                    item.put("stock", e.getValue());
                    item.put("stock_price", money(e.getValue() * asDouble(sku.get("play_price"))));
                    list.add(item);
                }
            }
            return r.page(list);
        });

        s.on("GET", "/app0/childorderbatchnearlist/", r -> {
            Object m = r.market();
            warnCheck(db, m);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> b : near(db, m)) {
                Map<String, Object> sku = db.get("skus", b.get("sku_id"));
                if (matches(db, r, sku)) {
                    Map<String, Object> item = skuItem(db, sku);
                    item.put("product_date", b.get("product_date"));
                    item.put("expire_date", b.get("expire_date"));
                    item.put("stock", b.get("left"));
                    item.put("stock_price", money(asLong(b.get("left")) * asDouble(b.get("play_price"))));
                    list.add(item);
                }
            }
            return r.page(list);
        });

        s.on("GET", "/app0/stockwarnset/", r -> {
            Object m = r.market();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<Long, Long> e : stocks(db, m).entrySet()) {
                Map<String, Object> sku = db.get("skus", e.getKey());
                if (matches(db, r, sku)) {
                    long[] t = thresholds(db, m, e.getKey());
                    Map<String, Object> item = skuItem(db, sku);
                    item.put("count", e.getValue());
                    item.put("up_warn", t[0]);
                    item.put("down_warn", t[1]);
                    list.add(item);
                }
            }
            return r.page(list);
        });

        s.on("PUT", "/app0/stockwarnset/{id}/", r -> {
            Object m = r.market();
            Map<String, Object> sku = Shop.sku(db, r.id("id"));
            Map<String, Object> w = warnRow(db, m, asLong(sku.get("id")));
            w.put("up_warn", r.num("up_warn", asLong(w.get("up_warn"))));
            w.put("down_warn", r.num("down_warn", asLong(w.get("down_warn"))));
            warnCheck(db, m);
            return null;
        });
    }

    // ---- state --------------------------------------------------------------------------------

    /**
     * What the station received: one row per line of its received orders (status 3 or 5, as
     * Shop.batches counts them), oldest first, with sku_id, amount, play_price,
     * total_play_price, time, order_num, product_date.
     */
    static List<Map<String, Object>> received(Db db, Object marketId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : db.where("orders", "market_id", marketId)) {
            long status = asLong(o.get("status"));
            if ((status != 3 && status != 5) || !(o.get("lines") instanceof List)) {
                continue;
            }
            String time = Shop.receivedTime(o);
            for (Object x : (List<?>) o.get("lines")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> line = (Map<String, Object>) x;
                if (db.get("skus", line.get("sku_id")) == null) {
                    continue;
                }
                Object pd = line.get("product_date");
                out.add(row("sku_id", asLong(line.get("sku_id")), "amount", asLong(line.get("amount")),
                        "play_price", line.get("play_price"), "total_play_price", line.get("total_play_price") == null
                                ? asLong(line.get("amount")) * asDouble(line.get("play_price")) : line.get("total_play_price"),
                        "time", time, "order_num", o.get("order_num"),
                        "product_date", pd == null || pd.toString().isEmpty() ? day(time) : day(pd)));
            }
        }
        out.sort(Comparator.comparing(b -> b.get("time").toString()));
        return out;
    }

    /** The station's sales rows, oldest first. */
    static List<Map<String, Object>> sales(Db db, Object marketId) {
        List<Map<String, Object>> out = db.where("sales", "market_id", marketId);
        out.sort(Comparator.comparing(x -> String.valueOf(x.get("create_time"))));
        return out;
    }

    /** The station's stock (Shop.stock) of each SKU it has received, sold or counted, by SKU id. */
    static Map<Long, Long> stocks(Db db, Object marketId) {
        Map<Long, Long> stock = new TreeMap<>();
        for (Long id : stockedIds(db, marketId)) {
            stock.put(id, Shop.stock(db, marketId, id));
        }
        return stock;
    }

    /** The ids of the SKUs the station has received, sold or counted (the keys of stocks), ascending. */
    static java.util.Set<Long> stockedIds(Db db, Object marketId) {
        java.util.Set<Long> ids = new java.util.TreeSet<>();
        for (Map<String, Object> b : received(db, marketId)) {
            ids.add(asLong(b.get("sku_id")));
        }
        for (Map<String, Object> x : db.where("sales", "market_id", marketId)) {
            ids.add(asLong(x.get("sku_id")));
        }
        for (Map<String, Object> a : db.where("stock_adjust", "market_id", marketId)) {
            ids.add(asLong(a.get("sku_id")));
        }
        ids.removeIf(id -> db.get("skus", id) == null);
        return ids;
    }

    /**
     * The batches in stock that are near expiry (Shop.near), soonest first: sku_id, product_date,
     * expire_date, left (stock), days (to the expiry), order_num and play_price of the latest
     * received line of that batch.
     */
    static List<Map<String, Object>> near(Db db, Object marketId) {
        List<Map<String, Object>> got = received(db, marketId);
        List<Map<String, Object>> out = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (Long skuId : stockedIds(db, marketId)) {
            for (Map<String, Object> b : Shop.batches(db, marketId, skuId)) {
                String expire = b.get("expire_date").toString();
                if (asLong(b.get("stock")) <= 0 || !Shop.near(expire)) {
                    continue;
                }
                Map<String, Object> from = null;
                for (Map<String, Object> g : got) {
                    if (asLong(g.get("sku_id")) == skuId && Db.same(g.get("product_date"), b.get("product_date"))) {
                        from = g;
                    }
                }
                out.add(row("sku_id", skuId, "product_date", b.get("product_date"), "expire_date", expire,
                        "left", asLong(b.get("stock")), "days", ChronoUnit.DAYS.between(today, LocalDate.parse(expire)),
                        "order_num", from == null ? "" : from.get("order_num"),
                        "play_price", from == null ? db.get("skus", skuId).get("play_price") : from.get("play_price")));
            }
        }
        out.sort(Comparator.comparing(b -> b.get("expire_date").toString()));
        return out;
    }

    /** The station's row of thresholds of a SKU in "stock_warn", made with the defaults when absent. */
    static Map<String, Object> warnRow(Db db, Object marketId, long skuId) {
        for (Map<String, Object> w : db.where("stock_warn", "market_id", marketId)) {
            if (asLong(w.get("sku_id")) == skuId) {
                return w;
            }
        }
        return db.insert("stock_warn", row("market_id", marketId, "sku_id", skuId, "up_warn", UP_DEFAULT,
                "down_warn", DOWN_DEFAULT, "state", null));
    }

    /** {up_warn, down_warn} of a SKU at the station. */
    static long[] thresholds(Db db, Object marketId, long skuId) {
        for (Map<String, Object> w : db.where("stock_warn", "market_id", marketId)) {
            if (asLong(w.get("sku_id")) == skuId) {
                return new long[]{asLong(w.get("up_warn")), asLong(w.get("down_warn"))};
            }
        }
        return new long[]{UP_DEFAULT, DOWN_DEFAULT};
    }

    /** "up" (over-stock), "down" (under-stock) or "ok". */
    static String state(Db db, Object marketId, long skuId, long stock) {
        long[] t = thresholds(db, marketId, skuId);
        return stock > t[0] ? "up" : stock < t[1] ? "down" : "ok";
    }

    /**
     * Writes the station's warning messages: one when a SKU goes over its upper threshold
     * (types 0) or under its lower one (types 1), and one per batch (SKU and product date) that
     * comes near its expiry (types 2, Shop.near).
     */
    static void warnCheck(Db db, Object marketId) {
        for (Map.Entry<Long, Long> e : stocks(db, marketId).entrySet()) {
            long skuId = e.getKey();
            String now = state(db, marketId, skuId, e.getValue());
            Map<String, Object> w = warnRow(db, marketId, skuId);
            Object before = w.get("state");
            if (now.equals(before)) {
                continue;
            }
            w.put("state", now);
            int types = "up".equals(now) ? 0 : "down".equals(now) ? 1 : -1;
            // a SKU seen for the first time that already has a warning of this kind is not warned twice
            if (types >= 0 && (before != null || !warned(db, marketId, types, "sku_id", skuId))) {
                Map<String, Object> sku = db.get("skus", skuId);
                String content = types == 0 ? "您的商品已超过" + e.getValue() + "件啦，请及时处理!"
                        : e.getValue() > 0 ? "您的商品仅剩" + e.getValue() + "件啦，请及时补充库存!" : "您的商品没有库存了，请及时补充库存!";
                warn(db, marketId, types, sku, e.getValue(), 0, null, null, content);
            }
        }
        for (Map<String, Object> b : near(db, marketId)) {
            long days = asLong(b.get("days"));
            if (!warnedBatch(db, marketId, b)) {
                warn(db, marketId, 2, db.get("skus", b.get("sku_id")), asLong(b.get("left")), days, b.get("order_num"),
                        b.get("product_date"), "您的商品还有" + days + "天就到期啦，请及时处理!");
            }
        }
    }

    private static boolean warned(Db db, Object marketId, int types, String field, Object value) {
        for (Map<String, Object> w : db.where("warn_messages", "market_id", marketId)) {
            if (asLong(w.get("types")) == types && Db.same(w.get(field), value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean warnedBatch(Db db, Object marketId, Map<String, Object> batch) {
        for (Map<String, Object> w : db.where("warn_messages", "market_id", marketId)) {
            if (asLong(w.get("types")) == 2 && Db.same(w.get("sku_id"), batch.get("sku_id"))
                    && Db.same(w.get("product_date"), batch.get("product_date"))) {
                return true;
            }
        }
        return false;
    }

    private static void warn(Db db, Object marketId, int types, Map<String, Object> sku, long count, long days,
                             Object orderNum, Object productDate, String content) {
        Map<String, Object> goods = Shop.goodsOfSku(db, sku);
        db.insert("warn_messages", row("market_id", marketId, "types", types, "sku_id", sku.get("id"),
                "product_date", productDate, "count", count, "days", days, "order_num", orderNum,
                "goods_name", goods.get("goods_name"), "specoption_set", InventoryApi.specs(sku), "image", OrderApi.image(sku, goods),
                "content", content, "readed", false, "create_time", Shop.now()));
    }

    // ---- figures ------------------------------------------------------------------------------

    /** Per SKU {count, amount}: types 0 purchased (at play price), 1 sold (at retail), 2 in stock (at play price). */
    static Map<Long, double[]> figures(Db db, Object marketId, int types) {
        Map<Long, double[]> out = new TreeMap<>();
        if (types == 0) {
            for (Map<String, Object> b : received(db, marketId)) {
                double[] f = out.computeIfAbsent(asLong(b.get("sku_id")), k -> new double[2]);
                f[0] += asLong(b.get("amount"));
                f[1] += asDouble(b.get("total_play_price"));
            }
        } else if (types == 1) {
            for (Map<String, Object> x : sales(db, marketId)) {
                double[] f = out.computeIfAbsent(asLong(x.get("sku_id")), k -> new double[2]);
                f[0] += asLong(x.get("count"));
                f[1] += asLong(x.get("count")) * asDouble(x.get("price"));
            }
        } else {
            for (Map.Entry<Long, Long> e : stocks(db, marketId).entrySet()) {
                out.put(e.getKey(), new double[]{e.getValue(),
                        e.getValue() * asDouble(db.get("skus", e.getKey()).get("play_price"))});
            }
        }
        out.keySet().removeIf(id -> db.get("skus", id) == null);
        return out;
    }

    /** The profit of a sales row: its amount less its cost (the row's cost per unit, else the SKU's cost_price). */
    static double profit(Db db, Map<String, Object> sale) {
        Object cost = sale.get("cost");
        if (cost == null) {
            Map<String, Object> sku = db.get("skus", sale.get("sku_id"));
            cost = sku == null ? 0 : sku.get("cost_price");
        }
        return asLong(sale.get("count")) * (asDouble(sale.get("price")) - asDouble(cost));
    }

    /** The last six months, oldest first: {month, sales amount, profit}. */
    static List<double[]> months(Db db, Object marketId) {
        List<double[]> out = new ArrayList<>();
        YearMonth now = YearMonth.now();
        List<Map<String, Object>> sales = sales(db, marketId);
        for (int i = 5; i >= 0; i--) {
            YearMonth ym = now.minusMonths(i);
            double price = 0;
            double profit = 0;
            for (Map<String, Object> x : sales) {
                if (String.valueOf(x.get("create_time")).startsWith(ym.toString())) {
                    price += asLong(x.get("count")) * asDouble(x.get("price"));
                    profit += profit(db, x);
                }
            }
            out.add(new double[]{ym.getMonthValue(), price, profit});
        }
        return out;
    }

    /** The first day of the period of the hot/slow-selling tabs: 0 today, 1 this week, 2 this month, 3 this year. */
    static String periodStart(int types) {
        LocalDate today = LocalDate.now();
        switch (types) {
            case 1:
                return today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).toString();
            case 2:
                return today.withDayOfMonth(1).toString();
            case 3:
                return today.withDayOfYear(1).toString();
            default:
                return today.toString();
        }
    }

    /** One SKU's received batches (center_sku_id, begin_time..end_time as yyyy-MM-dd), newest first. */
    static List<Map<String, Object>> inHistory(Db db, Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : received(db, r.market())) {
            if (asLong(b.get("sku_id")) == r.num("center_sku_id", 0) && inRange(r, b.get("time"))) {
                out.add(0, b);
            }
        }
        return out;
    }

    /** One SKU's sales rows in the date range, newest first. */
    static List<Map<String, Object>> outHistory(Db db, Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> x : sales(db, r.market())) {
            if (asLong(x.get("sku_id")) == r.num("center_sku_id", 0) && inRange(r, x.get("create_time"))) {
                out.add(0, x);
            }
        }
        return out;
    }

    private static boolean inRange(Req r, Object time) {
        String d = day(time);
        String begin = r.str("begin_time");
        String end = r.str("end_time");
        return (begin == null || d.compareTo(begin) >= 0) && (end == null || d.compareTo(end) <= 0);
    }

    static String day(Object time) {
        String t = String.valueOf(time);
        return t.length() >= 10 ? t.substring(0, 10) : t;
    }

    // ---- how a SKU is shown -------------------------------------------------------------------

    /** The goods name with the SKU's spec, as the charts label it. */
    static String label(Db db, long skuId) {
        Map<String, Object> sku = db.get("skus", skuId);
        String name = String.valueOf(Shop.goodsOfSku(db, sku).get("goods_name"));
        List<String> spec = InventoryApi.specs(sku);
        return spec.isEmpty() ? name : name + " " + spec.get(0);
    }

    /** A station SKU as the shop lists show it (without the figures). */
    static Map<String, Object> skuItem(Db db, Map<String, Object> sku) {
        Map<String, Object> goods = Shop.goodsOfSku(db, sku);
        Map<String, Object> category = db.get("categories", goods.get("category_id"));
        Map<String, Object> brand = db.get("brands", goods.get("brand_id"));
        return row("id", sku.get("id"), "goods_id", goods.get("id"), "goods_name", goods.get("goods_name"),
                "image", OrderApi.image(sku, goods), "category", category == null ? "" : category.get("name"),
                "brand", brand == null ? "" : brand.get("name"), "specoption_set", InventoryApi.specs(sku),
                "play_price", sku.get("play_price"), "retail_price", sku.get("retail_price"),
                "play_unit", sku.get("unit"), "retail_unit", sku.get("unit"));
    }

    /** The list filters: search (goods name), category1_id/category2_id/category3_id (by level), brand_id. */
    static boolean matches(Db db, Req r, Map<String, Object> sku) {
        Map<String, Object> goods = Shop.goodsOfSku(db, sku);
        String search = r.str("search");
        if (search != null && !String.valueOf(goods.get("goods_name")).contains(search)) {
            return false;
        }
        if (r.num("brand_id", 0) != 0 && r.num("brand_id", 0) != asLong(goods.get("brand_id"))) {
            return false;
        }
        // the goods' category is of level 3; its parent is of level 2, whose parent is of level 1
        Map<String, Object> c3 = db.get("categories", goods.get("category_id"));
        Map<String, Object> c2 = c3 == null ? null : db.get("categories", c3.get("parent"));
        Map<String, Object> c1 = c2 == null ? null : db.get("categories", c2.get("parent"));
        Object[] chain = {c1 == null ? null : c1.get("id"), c2 == null ? null : c2.get("id"), c3 == null ? null : c3.get("id")};
        for (int level = 1; level <= 3; level++) {
            long want = r.num("category" + level + "_id", 0);
            if (want != 0 && asLong(chain[level - 1]) != want) {
                return false;
            }
        }
        return true;
    }
}
