/*
 * Stand-in backend: stock-taking (盘点单). The station chooses goods into a draft (id 0), counts each
 * batch, and keeps the sheet as a draft or completes it; a completed sheet records its differences
 * in stock_adjust so the station's stock follows the count. Also the goods picker that the daily
 * sales entry shares (GET /app0/reckoncentersku/).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.Db.row;

class InventoryApi {

    static void register(StandInServer s) {
        Db db = s.db;

        s.on("GET", "/app0/reckoncentersku/", r -> r.page(skuChoices(db, r)));
        s.on("POST", "/app0/reckoncentersku/", r -> {
            addLines(db, r.market(), 0, r.ids("center_sku_id_list"));
            return null;
        });
        s.on("PUT", "/app0/reckoncentersku/{id}/", r -> {
            Map<String, Object> sheet = Shop.draft(db, "reckons", r.id("id"), r.market(), "盘点单");
            addLines(db, r.market(), sheet.get("id"), r.ids("center_sku_id_list"));
            return null;
        });
        s.on("DELETE", "/app0/reckoncentersku/0/", r -> {
            Object m = r.market();
            db.table("reckon_lines").removeIf(l -> Db.same(l.get("reckon_id"), 0) && Db.same(l.get("market_id"), m));
            return null;
        });

        s.on("GET", "/app0/marketreckon/", r -> {
            Object m = r.market();
            long types = r.num("types", -1);
            String status = r.str("status");
            String orderNum = r.str("order_num");
            String begin = r.str("begin_time");
            String end = r.str("end_time");
            long category = r.num("category_id", 0);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> sh : db.where("reckons", "market_id", m)) {
                if ((types >= 0 && !Db.same(sh.get("types"), types))
                        || (status != null && !Db.same(sh.get("status"), status))
                        || (orderNum != null && !String.valueOf(sh.get("order_num")).contains(orderNum))
                        || (begin != null && String.valueOf(sh.get("date")).compareTo(begin) < 0)
                        || (end != null && String.valueOf(sh.get("date")).compareTo(end) > 0)
                        || (category != 0 && !Db.same(sh.get("category_id"), category))) {
                    continue;
                }
                out.add(row("id", sh.get("id"), "order_num", sh.get("order_num"), "category", sh.get("category"),
                        "count", sh.get("count"), "total_retail_price", sh.get("total_retail_price"),
                        "date", sh.get("date"), "status", sh.get("status"), "types", sh.get("types")));
            }
            Collections.reverse(out);
            return r.page(out);
        });
        s.on("GET", "/app0/marketreckon/{id}/", r -> {
            Object m = r.market();
            long id = r.id("id");
            if (id == 0) {
                return row("child_set", lineItems(db, m, 0, true));
            }
            Map<String, Object> sh = db.get("reckons", id);
            if (sh == null || !Db.same(sh.get("market_id"), m)) {
                throw new StandInServer.ApiError("1", "盘点单不存在", row("child_set", new ArrayList<>()));
            }
            boolean live = Db.asLong(sh.get("status")) == 0;
            List<Map<String, Object>> items = lineItems(db, m, id, live);
            if (live) {
                totals(sh, db.where("reckon_lines", "reckon_id", id));
            }
            Map<String, Object> d = new LinkedHashMap<>(sh);
            d.put("child_set", items);
            return d;
        });
        s.on("POST", "/app0/marketreckon/", r -> {
            Object m = r.market();
            Map<String, Object> acc = r.account();
            List<Object[]> lines = bodyLines(db, r, m, 0);
            Map<String, Object> sh = db.insert("reckons", row("market_id", m, "account_id", acc.get("id"),
                    "types", r.num("types", 0), "status", 0, "category_id", r.num("category_id", 0),
                    "category", categoryName(db, r.num("category_id", 0)), "date", Shop.today(),
                    "remark", r.str("remark", ""), "create_time", Shop.now()));
            sh.put("order_num", "PD" + Shop.orderNum(sh.get("id")));
            save(db, r, sh, lines);
            // what was chosen now belongs to the sheet; the draft starts empty again
            db.table("reckon_lines").removeIf(l -> Db.same(l.get("reckon_id"), 0) && Db.same(l.get("market_id"), m));
            return null;
        });
        s.on("PUT", "/app0/marketreckon/{id}/", r -> {
            Object m = r.market();
            Map<String, Object> sh = Shop.draft(db, "reckons", r.id("id"), r.market(), "盘点单");
            List<Object[]> lines = bodyLines(db, r, m, sh.get("id"));
            sh.put("types", r.num("types", Db.asLong(sh.get("types"))));
            sh.put("remark", r.str("remark", ""));
            save(db, r, sh, lines);
            return null;
        });
        s.on("GET", "/app0/reckondatelist/", r -> {
            Object m = r.market();
            Set<String> taken = new HashSet<>();
            Map<String, Object> line = db.get("reckon_lines", r.num("child_reckon_id", 0));
            if (line != null && Db.same(line.get("market_id"), m)) {
                for (Map<String, Object> b : batchesOf(line)) {
                    taken.add(String.valueOf(b.get("product_date")));
                }
            }
            List<String> dates = new ArrayList<>();
            for (Map<String, Object> b : Shop.batches(db, m, r.num("center_sku_id", 0))) {
                String d = String.valueOf(b.get("product_date"));
                if (!taken.contains(d)) {
                    dates.add(d);
                }
            }
            Collections.reverse(dates);
            return r.page(dates);
        });
    }

    /**
     * The goods picker of stock-taking and daily sales: the SKUs of the category (any level; 0 or
     * none = all) whose name has the search text, with the station's stock; in_reckon / in_sales
     * tell whether a SKU is already in the stock-take draft (or the sheet of the query's id) and in
     * the sales draft.
     */
    static List<Map<String, Object>> skuChoices(Db db, Req r) {
        Object m = r.market();
        long category = r.num("category_id", 0);
        String search = r.str("search");
        long sheet = r.num("id", 0);
        Set<Long> inReckon = Shop.skusOnLines(db, "reckon_lines", "reckon_id", sheet, m);
        Set<Long> inSales = Shop.skusOnLines(db, "sales_entry_lines", "entry_id", 0, m);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> sku : db.table("skus")) {
            Map<String, Object> g = Shop.goodsOfSku(db, sku);
            if (g == null || (category != 0 && !inCategory(db, g.get("category_id"), category))
                    || (search != null && !String.valueOf(g.get("goods_name")).contains(search))) {
                continue;
            }
            long id = Db.asLong(sku.get("id"));
            out.add(row("id", id, "goods_name", g.get("goods_name"), "image", sku.get("image"),
                    "specoption_set", specs(sku), "retail_unit", sku.get("unit"),
                    "retail_stock", Shop.stock(db, m, id), "retail_price", sku.get("retail_price"),
                    "bar_code", barCode(sku), "in_reckon", inReckon.contains(id), "in_sales", inSales.contains(id)));
        }
        return out;
    }

    /** Whether the category or one of its parents is the one asked for. */
    static boolean inCategory(Db db, Object categoryId, long wanted) {
        Map<String, Object> c = db.get("categories", categoryId);
        for (int i = 0; c != null && i < 5; i++) {
            if (Db.same(c.get("id"), wanted)) {
                return true;
            }
            c = db.get("categories", c.get("parent"));
        }
        return false;
    }

    static String categoryName(Db db, long id) {
        Map<String, Object> c = db.get("categories", id);
        return c == null ? "" : String.valueOf(c.get("name"));
    }

    /** A SKU's spec as the lists show it: its spec text as a one-item list, or none. */
    static List<String> specs(Map<String, Object> sku) {
        List<String> out = new ArrayList<>();
        Object spec = sku.get("specoption_str");
        if (spec != null && !spec.toString().isEmpty()) {
            out.add(spec.toString());
        }
        return out;
    }

    /** The goods code shown with a SKU: its bar_code, else one made from its id. */
    static String barCode(Map<String, Object> sku) {
        Object code = sku.get("bar_code");
        return code != null ? code.toString() : String.format("69%011d", Db.asLong(sku.get("id")));
    }

    /**
     * Puts the SKUs into the draft (reckon 0) or a draft sheet, each once, with the batches the
     * station holds of it and their system stock (counted = system stock to begin with); a SKU the
     * station holds none of gets one batch of today with 0.
     */
    private static void addLines(Db db, Object market, Object reckonId, List<Long> skuIds) {
        Set<Long> have = Shop.skusOnLines(db, "reckon_lines", "reckon_id", reckonId, market);
        for (Long skuId : skuIds) {
            Shop.sku(db, skuId);
            if (!have.add(skuId)) {
                continue;
            }
            List<Map<String, Object>> batches = new ArrayList<>();
            for (Map<String, Object> b : Shop.batches(db, market, skuId)) {
                long n = Db.asLong(b.get("stock"));
                if (n != 0) {
                    batches.add(batch(db, batches, b.get("product_date"), n, false, n));
                }
            }
            if (batches.isEmpty()) {
                batches.add(batch(db, batches, Shop.today(), 0, false, 0));
            }
            db.insert("reckon_lines", row("reckon_id", reckonId, "market_id", market, "sku_id", skuId, "batch_set", batches));
        }
    }

    private static Map<String, Object> batch(Db db, List<Map<String, Object>> pending, Object date, long sys, boolean canDel, long counted) {
        long id = 0;
        for (Map<String, Object> l : db.table("reckon_lines")) {
            for (Map<String, Object> b : batchesOf(l)) {
                id = Math.max(id, Db.asLong(b.get("id")));
            }
        }
        for (Map<String, Object> b : pending) {
            id = Math.max(id, Db.asLong(b.get("id")));
        }
        return row("id", id + 1, "product_date", date, "amount", sys, "can_del", canDel,
                "stock_set", list(counted), "sys_stock_set", list(sys));
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> batchesOf(Map<String, Object> line) {
        Object b = line.get("batch_set");
        return b instanceof List ? (List<Map<String, Object>>) b : new ArrayList<>();
    }

    private static List<Long> list(long n) {
        List<Long> l = new ArrayList<>();
        l.add(n);
        return l;
    }

    /**
     * The lines a POST/PUT names (child_set[].id), which must be lines of that draft/sheet, each
     * with its part of the body: [line, JsonObject].
     */
    private static List<Object[]> bodyLines(Db db, Req r, Object market, Object reckonId) {
        if (r.num("category_id", 0) == 0) {
            throw new StandInServer.ApiError("请选择盘点分类");
        }
        JsonElement cs = r.body.get("child_set");
        List<Object[]> out = new ArrayList<>();
        if (cs != null && cs.isJsonArray()) {
            for (JsonElement e : cs.getAsJsonArray()) {
                Map<String, Object> l = db.get("reckon_lines", e.getAsJsonObject().get("id").getAsLong());
                if (l == null || !Db.same(l.get("reckon_id"), reckonId) || !Db.same(l.get("market_id"), market)) {
                    throw new StandInServer.ApiError("盘点商品不存在，请重新选择");
                }
                out.add(new Object[]{l, e.getAsJsonObject()});
            }
        }
        if (out.isEmpty()) {
            throw new StandInServer.ApiError("请选择盘点商品");
        }
        return out;
    }

    /**
     * Stores the counted stock per batch (the body's batch_set; a batch of id 0 is new), the figures
     * (system stock, counted, difference, amounts) per line and for the sheet, and the status; on
     * completion the system stock is fixed and the differences go to stock_adjust.
     */
    @SuppressWarnings("unchecked")
    private static void save(Db db, Req r, Map<String, Object> sh, List<Object[]> sent) {
        Object m = sh.get("market_id");
        boolean complete = r.num("status", 0) == 1;
        String now = Shop.now();
        Set<Object> keep = new HashSet<>();
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Object[] pair : sent) {
            Map<String, Object> l = (Map<String, Object>) pair[0];
            JsonObject body = (JsonObject) pair[1];
            lines.add(l);
            List<Map<String, Object>> old = batchesOf(l);
            List<Map<String, Object>> next = new ArrayList<>();
            JsonElement bs = body.get("batch_set");
            for (JsonElement be : bs != null && bs.isJsonArray() ? bs.getAsJsonArray() : new JsonArray()) {
                JsonObject b = be.getAsJsonObject();
                long bid = b.has("id") && !b.get("id").isJsonNull() ? b.get("id").getAsLong() : 0;
                String date = b.has("product_date") && !b.get("product_date").isJsonNull() ? b.get("product_date").getAsString() : Shop.today();
                long counted = 0;
                JsonElement ss = b.get("stock_set");
                if (ss != null && ss.isJsonArray() && ss.getAsJsonArray().size() > 0) {
                    counted = ss.getAsJsonArray().get(0).getAsLong();
                }
                Map<String, Object> was = null;
                for (Map<String, Object> o : old) {
                    if (bid != 0 && Db.same(o.get("id"), bid)) {
                        was = o;
                    }
                }
                boolean canDel = was == null || Boolean.TRUE.equals(was.get("can_del"));
                Map<String, Object> nb = was != null
                        ? row("id", was.get("id"), "product_date", canDel ? date : was.get("product_date"), "amount", 0L, "can_del", was.get("can_del"),
                                "stock_set", list(counted), "sys_stock_set", list(0))
                        : batch(db, next, date, 0, true, counted);
                next.add(nb);
            }
            l.put("batch_set", next);
            l.put("reckon_id", sh.get("id"));
            keep.add(l.get("id"));
        }
        db.table("reckon_lines").removeIf(l -> Db.same(l.get("reckon_id"), sh.get("id")) && !keep.contains(l.get("id")));
        for (Map<String, Object> l : lines) {
            figures(db, m, l);
            if (complete) {
                List<Map<String, Object>> deltas = new ArrayList<>();
                for (Map<String, Object> b : batchesOf(l)) {
                    long d = first(b.get("stock_set")) - first(b.get("sys_stock_set"));
                    if (d != 0) {
                        deltas.add(row("product_date", b.get("product_date"), "count", d));
                    }
                }
                if (!deltas.isEmpty()) {
                    db.insert("stock_adjust", row("market_id", m, "sku_id", l.get("sku_id"), "count", l.get("diff"),
                            "batches", deltas, "reckon_id", sh.get("id"), "create_time", now));
                }
            }
        }
        totals(sh, lines);
        sh.put("status", complete ? 1 : 0);
        sh.put("update_time", now);
        if (complete) {
            sh.put("finish_time", now);
        }
    }

    /** The sheet's figures: the sums of its lines'. */
    private static void totals(Map<String, Object> sh, List<Map<String, Object>> lines) {
        long count = 0;
        long sysCount = 0;
        double total = 0;
        double diffTotal = 0;
        for (Map<String, Object> l : lines) {
            count += Db.asLong(l.get("count"));
            sysCount += Db.asLong(l.get("sys_count"));
            total += Db.asDouble(l.get("total_retail_price"));
            diffTotal += Db.asDouble(l.get("diff_price"));
        }
        sh.put("count", count);
        sh.put("sys_count", sysCount);
        sh.put("diff_count", count - sysCount);
        sh.put("total_retail_price", Db.money(total));
        sh.put("diff_retail_price", Db.money(diffTotal));
    }

    /**
     * Sets each batch's system stock from the station's batches now (a date that appears twice gets
     * it once) and the line's figures: sys_count, count, diff, retail_price, total_retail_price,
     * diff_price.
     */
    private static void figures(Db db, Object market, Map<String, Object> l) {
        Map<String, Long> sys = new LinkedHashMap<>();
        for (Map<String, Object> b : Shop.batches(db, market, l.get("sku_id"))) {
            sys.put(String.valueOf(b.get("product_date")), Db.asLong(b.get("stock")));
        }
        long count = 0;
        long sysCount = 0;
        for (Map<String, Object> b : batchesOf(l)) {
            Long n = sys.remove(String.valueOf(b.get("product_date")));
            long v = n == null ? 0 : n;
            b.put("amount", v);
            b.put("sys_stock_set", list(v));
            sysCount += v;
            count += first(b.get("stock_set"));
        }
        double price = Db.asDouble(Shop.sku(db, l.get("sku_id")).get("retail_price"));
        l.put("sys_count", sysCount);
        l.put("count", count);
        l.put("diff", count - sysCount);
        l.put("retail_price", price);
        l.put("total_retail_price", Db.money(count * price));
        l.put("diff_price", Db.money((count - sysCount) * price));
    }

    private static long first(Object list) {
        return list instanceof List && !((List<?>) list).isEmpty() ? Db.asLong(((List<?>) list).get(0)) : 0;
    }

    /** The lines of the draft (0) or a sheet as ChildSetBean rows; live = system stock as of now. */
    private static List<Map<String, Object>> lineItems(Db db, Object market, Object reckonId, boolean live) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : db.where("reckon_lines", "reckon_id", reckonId)) {
            if (!Db.same(l.get("market_id"), market)) {
                continue;
            }
            if (live) {
                figures(db, market, l);
            }
            Map<String, Object> sku = Shop.sku(db, l.get("sku_id"));
            Map<String, Object> g = Shop.goodsOfSku(db, sku);
            List<String> units = new ArrayList<>();
            units.add(String.valueOf(sku.get("unit")));
            out.add(row("id", l.get("id"), "bar_code", barCode(sku), "goods_name", g.get("goods_name"),
                    "image", sku.get("image"), "center_sku_id", sku.get("id"), "market_id", market,
                    "market_reckon", reckonId, "specoption_set", specs(sku), "unit_set", units,
                    "batch_set", batchesOf(l), "sys_count", l.get("sys_count"), "count", l.get("count"),
                    "diff", l.get("diff"), "retail_price", l.get("retail_price"),
                    "total_retail_price", l.get("total_retail_price"), "diff_price", l.get("diff_price")));
        }
        return out;
    }
}
