/*
 * Stand-in backend: the station master's records — business qualifications, daily sales entries
 * (which count as sales once submitted), demand reports, complaints about ordered goods, and
 * near-expiry discount applications.
 */
package standin;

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

class RecordsApi {

    static void register(StandInServer s) {
        Db db = s.db;
        // submitted entries of the seed count as sales like those submitted later
        for (Map<String, Object> e : db.table("sales_entries")) {
            if (Db.asLong(e.get("status")) == 1 && db.where("sales", "entry_id", e.get("id")).isEmpty()) {
                writeSales(db, e);
            }
        }
        registerQualify(s, db);
        registerSales(s, db);
        registerNeed(s, db);
        registerComplaint(s, db);
        registerNearAction(s, db);
    }

    // ---- business qualifications (营业资质) ----

    private static void registerQualify(StandInServer s, Db db) {
        s.on("GET", "/app0/qualify/", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> q : db.where("qualifies", "market_id", r.market())) {
                out.add(qualifyItem(q));
            }
            Collections.reverse(out);
            return r.page(out);
        });
        s.on("POST", "/app0/qualify/", r -> {
            String name = qualifyName(r);
            db.insert("qualifies", row("market_id", r.market(), "account_id", r.account().get("id"), "name", name,
                    "check_status", 0, "photo_set", photos(r), "create_time", Shop.now(), "check_time", null));
            return null;
        });
        s.on("GET", "/app0/qualify/{id}/", r -> {
            Map<String, Object> q = db.get("qualifies", r.id("id"));
            if (q == null || !Db.same(q.get("market_id"), r.market())) {
                throw new StandInServer.ApiError("1", "营业资质不存在", row("name", "", "marketqualifyphoto_set", new ArrayList<>()));
            }
            return qualifyItem(q);
        });
        s.on("PUT", "/app0/qualify/{id}/", r -> {
            Map<String, Object> q = ownQualify(db, r);
            String name = qualifyName(r);
            q.put("name", name);
            q.put("photo_set", photos(r));
            // a changed qualification is reviewed again
            q.put("check_status", 0);
            q.put("check_time", null);
            return null;
        });
        s.on("DELETE", "/app0/qualify/{id}/", r -> {
            db.delete("qualifies", ownQualify(db, r).get("id"));
            return null;
        });
    }

    private static Map<String, Object> ownQualify(Db db, Req r) {
        Map<String, Object> q = db.get("qualifies", r.id("id"));
        if (q == null || !Db.same(q.get("market_id"), r.market())) {
            throw new StandInServer.ApiError("营业资质不存在");
        }
        return q;
    }

    private static String qualifyName(Req r) {
        String name = r.str("name", "").trim();
        if (name.isEmpty()) {
            throw new StandInServer.ApiError("请输入资质名称");
        }
        if (photos(r).isEmpty()) {
            throw new StandInServer.ApiError("请上传资质照片");
        }
        return name;
    }

    private static Map<String, Object> qualifyItem(Map<String, Object> q) {
        List<Map<String, Object>> photos = new ArrayList<>();
        for (String p : strings(q.get("photo_set"))) {
            photos.add(row("image", p));
        }
        return row("id", q.get("id"), "name", q.get("name"), "check_status", q.get("check_status"),
                "marketqualifyphoto_set", photos, "create_time", q.get("create_time"), "check_time", q.get("check_time"));
    }

    // ---- daily sales entry (日销售录入) ----

    private static void registerSales(StandInServer s, Db db) {
        s.on("GET", "/app0/marketsales/", r -> {
            String status = r.str("status");
            String orderNum = r.str("order_num");
            String begin = r.str("begin_time");
            String end = r.str("end_time");
            long category = r.num("category_id", 0);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> e : db.where("sales_entries", "market_id", r.market())) {
                if ((status != null && !Db.same(e.get("status"), status))
                        || (orderNum != null && !String.valueOf(e.get("order_num")).contains(orderNum))
                        || (begin != null && String.valueOf(e.get("date")).compareTo(begin) < 0)
                        || (end != null && String.valueOf(e.get("date")).compareTo(end) > 0)
                        || (category != 0 && !Db.same(e.get("category_id"), category))) {
                    continue;
                }
                out.add(row("id", e.get("id"), "order_num", e.get("order_num"), "category", e.get("category"),
                        "count", e.get("count"), "total_retail_price", e.get("total_retail_price"),
                        "date", e.get("date"), "status", e.get("status")));
            }
            Collections.reverse(out);
            return r.page(out);
        });
        s.on("GET", "/app0/marketsales/{id}/", r -> {
            long id = r.id("id");
            if (id == 0) {
                return row("child_set", salesLines(db, r.market(), 0, true));
            }
            Map<String, Object> e = db.get("sales_entries", id);
            if (e == null || !Db.same(e.get("market_id"), r.market())) {
                throw new StandInServer.ApiError("1", "销售录入不存在", row("child_set", new ArrayList<>()));
            }
            Map<String, Object> d = new LinkedHashMap<>(e);
            d.put("child_set", salesLines(db, r.market(), id, Db.asLong(e.get("status")) == 0));
            return d;
        });
        s.on("POST", "/app0/salescentersku/", r -> {
            addSalesLines(db, r.market(), 0, r.ids("center_sku_id_list"));
            return null;
        });
        s.on("PUT", "/app0/salescentersku/{id}/", r -> {
            addSalesLines(db, r.market(), Shop.draft(db, "sales_entries", r.id("id"), r.market(), "销售录入").get("id"), r.ids("center_sku_id_list"));
            return null;
        });
        s.on("DELETE", "/app0/salescentersku/0/", r -> {
            Object m = r.market();
            db.table("sales_entry_lines").removeIf(l -> Db.same(l.get("entry_id"), 0) && Db.same(l.get("market_id"), m));
            return null;
        });
        s.on("POST", "/app0/marketsales/", r -> {
            Object m = r.market();
            List<Map<String, Object>> lines = salesBody(db, r, m, 0);
            long category = r.num("category_id", 0);
            Map<String, Object> e = db.insert("sales_entries", row("market_id", m, "account_id", r.account().get("id"),
                    "category_id", category, "category", InventoryApi.categoryName(db, category), "date", Shop.today(),
                    "status", 0, "remark", r.str("remark", ""), "addman", r.account().get("name"), "create_time", Shop.now()));
            e.put("order_num", "XS" + Shop.orderNum(e.get("id")));
            saveEntry(db, r, e, lines);
            db.table("sales_entry_lines").removeIf(l -> Db.same(l.get("entry_id"), 0) && Db.same(l.get("market_id"), m));
            return null;
        });
        s.on("PUT", "/app0/marketsales/{id}/", r -> {
            Map<String, Object> e = Shop.draft(db, "sales_entries", r.id("id"), r.market(), "销售录入");
            List<Map<String, Object>> lines = salesBody(db, r, r.market(), e.get("id"));
            e.put("remark", r.str("remark", ""));
            saveEntry(db, r, e, lines);
            return null;
        });
    }

    /** Puts the SKUs into the sales draft (0) or a draft entry, each once, with no count yet. */
    private static void addSalesLines(Db db, Object market, Object entryId, List<Long> skuIds) {
        Set<Long> have = Shop.skusOnLines(db, "sales_entry_lines", "entry_id", entryId, market);
        for (Long skuId : skuIds) {
            Shop.sku(db, skuId);
            if (have.add(skuId)) {
                db.insert("sales_entry_lines", row("entry_id", entryId, "market_id", market, "sku_id", skuId, "count", 0));
            }
        }
    }

    /** The body's child_set [{id, count}]: lines of that draft/entry with their new counts. */
    private static List<Map<String, Object>> salesBody(Db db, Req r, Object market, Object entryId) {
        if (r.num("category_id", 0) == 0) {
            throw new StandInServer.ApiError("请选择销售分类");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        JsonElement cs = r.body.get("child_set");
        if (cs != null && cs.isJsonArray()) {
            for (JsonElement x : cs.getAsJsonArray()) {
                JsonObject o = x.getAsJsonObject();
                Map<String, Object> l = db.get("sales_entry_lines", o.get("id").getAsLong());
                if (l == null || !Db.same(l.get("entry_id"), entryId) || !Db.same(l.get("market_id"), market)) {
                    throw new StandInServer.ApiError("销售商品不存在，请重新选择");
                }
                out.add(row("line", l, "count", o.has("count") && !o.get("count").isJsonNull() ? o.get("count").getAsLong() : 0L));
            }
        }
        if (out.isEmpty()) {
            throw new StandInServer.ApiError("请选择销售商品");
        }
        return out;
    }

    /** Stores the counts and figures; status 1 submits the entry and writes its sales. */
    @SuppressWarnings("unchecked")
    private static void saveEntry(Db db, Req r, Map<String, Object> e, List<Map<String, Object>> sent) {
        Set<Object> keep = new HashSet<>();
        long count = 0;
        double total = 0;
        for (Map<String, Object> x : sent) {
            Map<String, Object> l = (Map<String, Object>) x.get("line");
            double price = Db.asDouble(Shop.sku(db, l.get("sku_id")).get("retail_price"));
            long n = Db.asLong(x.get("count"));
            l.put("entry_id", e.get("id"));
            l.put("count", n);
            l.put("retail_price", price);
            l.put("total_retail_price", Db.money(n * price));
            keep.add(l.get("id"));
            count += n;
            total += n * price;
        }
        db.table("sales_entry_lines").removeIf(l -> Db.same(l.get("entry_id"), e.get("id")) && !keep.contains(l.get("id")));
        e.put("count", count);
        e.put("total_retail_price", Db.money(total));
        e.put("update_time", Shop.now());
        if (r.num("status", 0) == 1) {
            e.put("status", 1);
            writeSales(db, e);
        }
    }

    /** A submitted entry's lines as sales of the station (source "entry"). */
    private static void writeSales(Db db, Map<String, Object> e) {
        for (Map<String, Object> l : db.where("sales_entry_lines", "entry_id", e.get("id"))) {
            if (Db.asLong(l.get("count")) == 0) {
                continue;
            }
            Map<String, Object> sku = Shop.sku(db, l.get("sku_id"));
            db.insert("sales", row("market_id", e.get("market_id"), "sku_id", l.get("sku_id"), "count", l.get("count"),
                    "price", l.containsKey("retail_price") ? l.get("retail_price") : sku.get("retail_price"),
                    "cost", sku.get("cost_price"), "source", "entry", "entry_id", e.get("id"),
                    "create_time", e.get("update_time") != null ? e.get("update_time") : Shop.now()));
        }
    }

    /** The lines of the sales draft (0) or an entry as ChildSetBean rows; live = today's prices. */
    private static List<Map<String, Object>> salesLines(Db db, Object market, Object entryId, boolean live) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : db.where("sales_entry_lines", "entry_id", entryId)) {
            if (!Db.same(l.get("market_id"), market)) {
                continue;
            }
            Map<String, Object> sku = Shop.sku(db, l.get("sku_id"));
            Map<String, Object> g = Shop.goodsOfSku(db, sku);
            double price = live || l.get("retail_price") == null ? Db.asDouble(sku.get("retail_price")) : Db.asDouble(l.get("retail_price"));
            long n = Db.asLong(l.get("count"));
            out.add(row("id", l.get("id"), "center_sku_id", sku.get("id"), "goods_name", g.get("goods_name"),
                    "bar_code", InventoryApi.barCode(sku), "image", sku.get("image"), "specoption_set", InventoryApi.specs(sku),
                    "retail_unit", sku.get("unit"), "retail_price", price, "count", n,
                    "total_retail_price", Db.money(n * price)));
        }
        return out;
    }

    // ---- demand reports (需求上报) ----

    private static void registerNeed(StandInServer s, Db db) {
        s.on("GET", "/app0/need/", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> n : db.where("needs", "account_id", r.account().get("id"))) {
                out.add(needItem(n));
            }
            Collections.reverse(out);
            return r.page(out);
        });
        s.on("POST", "/app0/need/", r -> {
            String name = r.str("name", "").trim();
            if (name.isEmpty()) {
                throw new StandInServer.ApiError("请输入商品名称");
            }
            long amount = r.num("amount", 0);
            if (amount <= 0) {
                throw new StandInServer.ApiError("请输入需求数量");
            }
            if (photos(r).isEmpty()) {
                throw new StandInServer.ApiError("请上传图片");
            }
            db.insert("needs", row("account_id", r.account().get("id"), "market_id", r.market(), "name", name,
                    "amount", amount, "info", r.str("info", ""), "image_set", photos(r), "status", 0,
                    "create_time", Shop.now(), "check_time", null, "finish_time", null));
            return null;
        });
        s.on("GET", "/app0/need/{id}/", r -> {
            Map<String, Object> n = db.get("needs", r.id("id"));
            if (n == null || !Db.same(n.get("account_id"), r.account().get("id"))) {
                throw new StandInServer.ApiError("1", "需求不存在", row("image_set", new ArrayList<>()));
            }
            Map<String, Object> d = needItem(n);
            d.put("info", n.get("info"));
            d.put("check_time", n.get("check_time"));
            d.put("finish_time", n.get("finish_time"));
            return d;
        });
    }

    private static Map<String, Object> needItem(Map<String, Object> n) {
        return row("id", n.get("id"), "name", n.get("name"), "amount", n.get("amount"), "status", n.get("status"),
                "image_set", strings(n.get("image_set")), "create_time", n.get("create_time"));
    }

    // ---- complaints (投诉) ----

    private static void registerComplaint(StandInServer s, Db db) {
        s.on("GET", "/app0/keydneedname/", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> k : db.table("complaint_reasons")) {
                out.add(row("id", k.get("id"), "name", k.get("name")));
            }
            return out;
        });
        s.on("GET", "/app0/conplainchooseorder/", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : complainable(db, r)) {
                out.add(orderItem(o));
            }
            // newest first
            out.sort((x, y) -> String.valueOf(y.get("create_time")).compareTo(String.valueOf(x.get("create_time"))));
            return r.page(out);
        });
        s.on("POST", "/app0/conplain/", r -> {
            Map<String, Object> reason = db.get("complaint_reasons", r.num("name_id", 0));
            if (reason == null) {
                throw new StandInServer.ApiError("请选择投诉原因");
            }
            List<Long> ids = r.ids("m_child_order_set");
            if (ids.isEmpty()) {
                throw new StandInServer.ApiError("请选择投诉订单");
            }
            if (photos(r).isEmpty()) {
                throw new StandInServer.ApiError("请上传图片");
            }
            List<Map<String, Object>> orders = complainable(db, r);
            List<Map<String, Object>> lines = new ArrayList<>();
            for (Long id : ids) {
                Map<String, Object> found = null;
                for (Map<String, Object> o : orders) {
                    for (Map<String, Object> l : OrderApi.lines(o)) {
                        if (Db.same(l.get("id"), id)) {
                            found = complaintLine(db, o, l);
                        }
                    }
                }
                if (found == null) {
                    throw new StandInServer.ApiError("订单商品不存在");
                }
                lines.add(found);
            }
            Map<String, Object> c = db.insert("complaints", row("account_id", r.account().get("id"),
                    "name_id", reason.get("id"), "reason", reason.get("name"), "info", r.str("info", ""),
                    "photo_set", photos(r), "m_child_order_set", ids, "child_order_set", lines, "status", 0,
                    "return_msg", "", "check_time", null, "create_time", Shop.now()));
            c.put("order_num", "TS" + Shop.orderNum(c.get("id")));
            return null;
        });
        s.on("GET", "/app0/conplain/", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : db.where("complaints", "account_id", r.account().get("id"))) {
                out.add(row("id", c.get("id"), "order_num", c.get("order_num"), "status", c.get("status"),
                        "reason", c.get("reason"), "create_time", c.get("create_time"), "child_order_set", c.get("child_order_set")));
            }
            Collections.reverse(out);
            return r.page(out);
        });
        s.on("GET", "/app0/conplain/{id}/", r -> {
            Map<String, Object> c = db.get("complaints", r.id("id"));
            if (c == null || !Db.same(c.get("account_id"), r.account().get("id"))) {
                throw new StandInServer.ApiError("1", "投诉不存在", row("photo_set", new ArrayList<>()));
            }
            return row("id", c.get("id"), "reason", c.get("reason"), "order_num", c.get("order_num"), "info", c.get("info"),
                    "create_time", c.get("create_time"), "status", c.get("status"), "return_msg", c.get("return_msg"),
                    "check_time", c.get("check_time"), "photo_set", strings(c.get("photo_set")),
                    "child_order_set", c.get("child_order_set"));
        });
    }

    /** The account's purchase orders that goods can be complained about: paid and not closed. */
    private static List<Map<String, Object>> complainable(Db db, Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : db.where("orders", "account_id", r.account().get("id"))) {
            long st = Db.asLong(o.get("status"));
            if ("yaohuo".equals(o.get("kind")) && !Boolean.TRUE.equals(o.get("deleted")) && st != 0 && st != 4) {
                out.add(o);
            }
        }
        return out;
    }

    /** An order as the complaint order chooser reads it: its lines grouped by goods. */
    private static Map<String, Object> orderItem(Map<String, Object> o) {
        Map<Object, Map<String, Object>> groups = new LinkedHashMap<>();
        long count = 0;
        for (Map<String, Object> l : OrderApi.lines(o)) {
            Object key = l.get("goods") != null ? l.get("goods") : l.get("goods_name");
            Map<String, Object> g = groups.get(key);
            if (g == null) {
                g = row("goods_name", l.get("goods_name"), "reduce", "", "total_old_play_price", 0.0,
                        "total_play_price", 0.0, "sku_order_set", new ArrayList<Map<String, Object>>());
                groups.put(key, g);
            }
            double total = Db.asDouble(l.get("total_play_price"));
            g.put("total_play_price", Db.money(Db.asDouble(g.get("total_play_price")) + total));
            g.put("total_old_play_price", Db.money(Db.asDouble(g.get("total_old_play_price")) + total));
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> skus = (List<Map<String, Object>>) g.get("sku_order_set");
            skus.add(row("id", l.get("id"), "image", l.get("image"), "goods_name", l.get("goods_name"),
                    "specoption", l.get("specoption"), "play_price", l.get("play_price"), "amount", l.get("amount"),
                    "total_play_price", l.get("total_play_price")));
            count += Db.asLong(l.get("amount"));
        }
        return row("id", o.get("id"), "order_num", o.get("order_num"), "status", o.get("status"),
                "create_time", o.get("create_time"), "pay_time", o.get("pay_time"), "send_time", o.get("send_time"),
                "receive_time", o.get("receive_time"), "end_time", o.get("end_time"), "count", count,
                "total_play_price", o.get("total_play_price"), "goods_order_set", new ArrayList<>(groups.values()));
    }

    /** An order line as a complaint shows it. */
    private static Map<String, Object> complaintLine(Db db, Map<String, Object> o, Map<String, Object> l) {
        Map<String, Object> sku = db.get("skus", l.get("sku_id"));
        List<String> spec = new ArrayList<>();
        if (l.get("specoption") != null && !l.get("specoption").toString().isEmpty()) {
            spec.add(l.get("specoption").toString());
        }
        return row("id", l.get("id"), "order_num", o.get("order_num"), "image", l.get("image"),
                "goods_name", l.get("goods_name"), "specoption_set", spec, "play_price", l.get("play_price"),
                "amount", l.get("amount"), "unit", sku == null ? "" : sku.get("unit"),
                "total_play_price", l.get("total_play_price"));
    }

    // ---- near-expiry discount applications (临期优惠申请) ----

    private static final String[] NEAR_STATUS = {"审核中", "", "待退款", "待确认收款", "已完成", "审核拒绝"};

    private static void registerNearAction(StandInServer s, Db db) {
        s.on("GET", "/app0/nearaction/", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : db.where("near_actions", "market_id", r.market())) {
                out.add(nearItem(a));
            }
            Collections.reverse(out);
            return r.page(out);
        });
        s.on("GET", "/app0/nearaction/{id}/", r -> {
            Map<String, Object> a = db.get("near_actions", r.id("id"));
            if (a == null || !Db.same(a.get("market_id"), r.market())) {
                throw new StandInServer.ApiError("1", "申请不存在", row("specoption_set", new ArrayList<>(), "image_set", new ArrayList<>()));
            }
            Map<String, Object> d = nearItem(a);
            for (String k : new String[]{"center_sku_id", "play_unit", "play_price", "action_price", "diff_price",
                    "reason", "check_time", "pay_time", "finish_time"}) {
                d.put(k, a.get(k));
            }
            return d;
        });
        s.on("PUT", "/app0/nearaction/{id}/", r -> {
            Map<String, Object> a = db.get("near_actions", r.id("id"));
            if (a == null || !Db.same(a.get("market_id"), r.market())) {
                throw new StandInServer.ApiError("申请不存在");
            }
            if (Db.asLong(a.get("status")) != 3) {
                throw new StandInServer.ApiError("当前状态不能确认收款");
            }
            a.put("status", 4);
            a.put("finish_time", Shop.now());
            return null;
        });
        s.on("POST", "/app0/nearaction/", r -> {
            Object m = r.market();
            Map<String, Object> sku = db.get("skus", r.num("center_sku_id", 0));
            if (sku == null) {
                throw new StandInServer.ApiError("请选择商品");
            }
            long count = r.num("count", 0);
            if (count <= 0) {
                throw new StandInServer.ApiError("请输入申请数量");
            }
            String date = r.str("product_date", "");
            if (date.isEmpty()) {
                throw new StandInServer.ApiError("请选择生产日期");
            }
            double actionPrice = r.dbl("action_price", 0);
            if (actionPrice <= 0) {
                throw new StandInServer.ApiError("请输入活动价格");
            }
            double playPrice = Db.asDouble(sku.get("play_price"));
            Map<String, Object> g = Shop.goodsOfSku(db, sku);
            db.insert("near_actions", row("market_id", m, "account_id", r.account().get("id"), "center_sku_id", sku.get("id"),
                    "goods_name", g.get("goods_name"), "image", sku.get("image"), "specoption_set", InventoryApi.specs(sku),
                    "play_unit", sku.get("unit"), "count", count, "product_date", date, "play_price", playPrice,
                    "action_price", Db.money(actionPrice), "diff_price", Db.money(Math.max(0, playPrice - actionPrice) * count),
                    "image_set", photos(r), "remark", r.str("remark", ""), "status", 0, "reason", "",
                    "create_time", Shop.now(), "check_time", null, "pay_time", null, "finish_time", null));
            return null;
        });
        s.on("GET", "/app0/nearactionskulist/", r -> {
            Object m = r.market();
            String search = r.str("search");
            long brand = r.num("brand_id", 0);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> sku : db.table("skus")) {
                Map<String, Object> g = Shop.goodsOfSku(db, sku);
                if (g == null || (search != null && !String.valueOf(g.get("goods_name")).contains(search))
                        || (brand != 0 && !Db.same(g.get("brand_id"), brand))
                        || !inCategories(db, g, r)) {
                    continue;
                }
                List<Map<String, Object>> near = new ArrayList<>();
                for (Map<String, Object> b : Shop.batches(db, m, sku.get("id"))) {
                    if (Db.asLong(b.get("stock")) > 0 && Shop.near(String.valueOf(b.get("expire_date")))) {
                        near.add(b);
                    }
                }
                if (near.isEmpty()) {
                    continue;
                }
                Map<String, Object> cat = db.get("categories", g.get("category_id"));
                Map<String, Object> br = db.get("brands", g.get("brand_id"));
                out.add(row("id", sku.get("id"), "goods_name", g.get("goods_name"), "image", sku.get("image"),
                        "category", cat == null ? "" : cat.get("name"), "brand", br == null ? "" : br.get("name"),
                        "specoption_set", InventoryApi.specs(sku), "play_price", sku.get("play_price"),
                        "retail_price", sku.get("retail_price"), "play_unit", sku.get("unit"), "batch_set", near));
            }
            return r.page(out);
        });
    }

    private static boolean inCategories(Db db, Map<String, Object> g, Req r) {
        for (String k : new String[]{"category1_id", "category2_id", "category3_id"}) {
            long c = r.num(k, 0);
            if (c != 0 && !InventoryApi.inCategory(db, g.get("category_id"), c)) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, Object> nearItem(Map<String, Object> a) {
        int st = (int) Db.asLong(a.get("status"));
        return row("id", a.get("id"), "goods_name", a.get("goods_name"), "image", a.get("image"),
                "specoption_set", strings(a.get("specoption_set")), "count", a.get("count"),
                "product_date", a.get("product_date"), "status", st,
                "status_str", st >= 0 && st < NEAR_STATUS.length ? NEAR_STATUS[st] : "",
                "image_set", strings(a.get("image_set")), "create_time", a.get("create_time"));
    }

    // ---- shared bits ----

    /** The body's photo_set as a list of URL strings. */
    private static List<String> photos(Req r) {
        List<String> out = new ArrayList<>();
        JsonElement e = r.body.has("photo_set") ? r.body.get("photo_set") : r.body.get("image_set");
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (!x.isJsonNull() && !x.getAsString().isEmpty()) {
                    out.add(x.getAsString());
                }
            }
        }
        return out;
    }

    private static List<String> strings(Object list) {
        List<String> out = new ArrayList<>();
        if (list instanceof List) {
            for (Object o : (List<?>) list) {
                out.add(String.valueOf(o));
            }
        }
        return out;
    }
}
