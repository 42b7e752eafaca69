/*
 * Stand-in backend: helpers that several parts share (time, order numbers, goods as lists show
 * them, the balance and its log, messages to the station master, draft records).
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.Db.row;

public class Shop {

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** An order number: the time and the order's id. */
    public static String orderNum(Object id) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", Db.asLong(id));
    }

    public static Map<String, Object> sku(Db db, Object skuId) {
        return db.must("skus", skuId, "商品规格不存在");
    }

    public static Map<String, Object> goodsOfSku(Db db, Map<String, Object> sku) {
        return db.get("goods", sku.get("goods"));
    }

    public static List<Map<String, Object>> skusOf(Db db, Object goodsId) {
        return db.where("skus", "goods", goodsId);
    }

    /** The lowest SKU price of a goods, as lists show it. */
    public static double price(Db db, Map<String, Object> goods) {
        double min = Double.MAX_VALUE;
        for (Map<String, Object> s : skusOf(db, goods.get("id"))) {
            min = Math.min(min, Db.asDouble(s.get("play_price")));
        }
        return min == Double.MAX_VALUE ? 0 : min;
    }

    /** A goods as the goods lists read it. */
    public static Map<String, Object> goodsItem(Db db, Map<String, Object> g) {
        return row("id", g.get("id"), "goods_image", g.get("goods_image"), "goods_name", g.get("goods_name"),
                "play_price", price(db, g), "promote", g.get("promote"), "selfsupport", g.get("selfsupport"),
                "is_recommend", g.get("is_recommend"), "is_new", g.get("is_new"),
                "reduce", g.get("reduce") == null ? new ArrayList<>() : g.get("reduce"), "sales", g.get("sales"));
    }

    /** Changes the account's balance and writes the change to its balance log; refuses to go below zero. */
    public static void balance(Db db, Map<String, Object> account, double delta, String remark) {
        double now = Db.money(Db.asDouble(account.get("balance")) + delta);
        if (now < 0) {
            throw new StandInServer.ApiError("余额不足，请先充值");
        }
        account.put("balance", now);
        db.insert("balance_log", row("account_id", account.get("id"), "price", Db.money(delta), "balance", now,
                "remark", remark, "create_time", now()));
    }

    /**
     * Writes a message to the account. types: 0 order, 1 transaction/logistics, 2 recharge,
     * 3 hot activity, 4 platform. link is the id of what it tells of (order id…), or 0.
     */
    public static Map<String, Object> message(Db db, Object accountId, int types, String title, String content, Object link) {
        return db.insert("messages", row("account_id", accountId, "types", types, "title", title, "content", content,
                "link_id", link, "readed", false, "create_time", now()));
    }

    /** Days a goods keeps after its product date, unless its SKU row has shelf_days. */
    public static final int SHELF_DAYS = 365;
    /** A batch counts as near expiry when it expires within this many days (and has not expired yet). */
    public static final int NEAR_DAYS = 60;

    /**
     * The station's stock of one SKU by batch (product date), oldest first: rows {product_date,
     * expire_date, stock}. Received order lines (orders in status 3 or 5 of the market) add to their
     * batch (the line's product_date, else the day received); stock-take differences (stock_adjust
     * rows, by their batches) add to theirs; sales take from the oldest batch with stock first. The
     * events are replayed in time order, so the batches add up to received − sold ± stock-take
     * differences. A sale beyond the stock leaves the newest batch below zero.
     */
    public static List<Map<String, Object>> batches(Db db, Object marketId, Object skuId) {
        List<Object[]> events = new ArrayList<>();
        for (Map<String, Object> o : db.where("orders", "market_id", marketId)) {
            long st = Db.asLong(o.get("status"));
            if ((st != 3 && st != 5) || !(o.get("lines") instanceof List)) {
                continue;
            }
            String time = receivedTime(o);
            for (Object x : (List<?>) o.get("lines")) {
                Map<?, ?> line = (Map<?, ?>) x;
                if (Db.same(line.get("sku_id"), skuId)) {
                    Object pd = line.get("product_date");
                    String date = pd == null || pd.toString().isEmpty() ? dayOf(time) : pd.toString();
                    events.add(new Object[]{time, 0, date, Db.asLong(line.get("amount"))});
                }
            }
        }
        for (Map<String, Object> s : db.where("sales", "market_id", marketId)) {
            if (Db.same(s.get("sku_id"), skuId)) {
                events.add(new Object[]{textOf(s.get("create_time")), 1, null, Db.asLong(s.get("count"))});
            }
        }
        for (Map<String, Object> a : db.where("stock_adjust", "market_id", marketId)) {
            if (!Db.same(a.get("sku_id"), skuId)) {
                continue;
            }
            String time = textOf(a.get("create_time"));
            if (a.get("batches") instanceof List) {
                for (Object x : (List<?>) a.get("batches")) {
                    Map<?, ?> b = (Map<?, ?>) x;
                    events.add(new Object[]{time, 2, textOf(b.get("product_date")), Db.asLong(b.get("count"))});
                }
            } else {
                events.add(new Object[]{time, 2, null, Db.asLong(a.get("count"))});
            }
        }
        events.sort((p, q) -> {
            int c = ((String) p[0]).compareTo((String) q[0]);
            return c != 0 ? c : Integer.compare((Integer) p[1], (Integer) q[1]);
        });
        java.util.TreeMap<String, Long> stock = new java.util.TreeMap<>();
        for (Object[] e : events) {
            long n = (Long) e[3];
            if ((Integer) e[1] == 1) {
                for (Map.Entry<String, Long> b : stock.entrySet()) {
                    long take = Math.min(Math.max(b.getValue(), 0), n);
                    b.setValue(b.getValue() - take);
                    n -= take;
                }
                if (n > 0) {
                    String last = stock.isEmpty() ? dayOf((String) e[0]) : stock.lastKey();
                    stock.put(last, (stock.containsKey(last) ? stock.get(last) : 0) - n);
                }
            } else {
                String date = e[2] != null ? (String) e[2] : stock.isEmpty() ? dayOf((String) e[0]) : stock.lastKey();
                stock.put(date, (stock.containsKey(date) ? stock.get(date) : 0) + n);
            }
        }
        Map<String, Object> sku = db.get("skus", skuId);
        long shelf = sku != null && sku.get("shelf_days") != null ? Db.asLong(sku.get("shelf_days")) : SHELF_DAYS;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, Long> b : stock.entrySet()) {
            out.add(row("product_date", b.getKey(), "expire_date", plusDays(b.getKey(), shelf), "stock", b.getValue()));
        }
        return out;
    }

    /** The station's stock of one SKU: the sum of its batches. */
    public static long stock(Db db, Object marketId, Object skuId) {
        long n = 0;
        for (Map<String, Object> b : batches(db, marketId, skuId)) {
            n += Db.asLong(b.get("stock"));
        }
        return n;
    }

    /** Whether a batch with that expire date (yyyy-MM-dd) is near expiry today. */
    public static boolean near(String expireDate) {
        return expireDate.compareTo(today()) >= 0 && expireDate.compareTo(plusDays(today(), NEAR_DAYS)) <= 0;
    }

    /** The date (yyyy-MM-dd) that many days after the date given. */
    public static String plusDays(String date, long days) {
        return java.time.LocalDate.parse(date.substring(0, 10)).plusDays(days).toString();
    }

    /** A draft (status 0) record of the market from the table; a completed one can't be changed. */
    public static Map<String, Object> draft(Db db, String table, long id, Object market, String name) {
        Map<String, Object> d = db.get(table, id);
        if (d == null || !Db.same(d.get("market_id"), market)) {
            throw new StandInServer.ApiError(name + "不存在");
        }
        if (Db.asLong(d.get("status")) != 0) {
            throw new StandInServer.ApiError(name + "已完成，不能修改");
        }
        return d;
    }

    /** The SKUs that the market's lines of a draft (0: the draft not saved yet) hold already. */
    public static Set<Long> skusOnLines(Db db, String table, String draftColumn, Object draftId, Object market) {
        Set<Long> have = new HashSet<>();
        for (Map<String, Object> l : db.where(table, draftColumn, draftId)) {
            if (Db.same(l.get("market_id"), market)) {
                have.add(Db.asLong(l.get("sku_id")));
            }
        }
        return have;
    }

    /** When a received order's goods arrived at the station. */
    static String receivedTime(Map<String, Object> order) {
        for (String k : new String[]{"receive_time", "end_time", "send_time", "pay_time", "create_time"}) {
            if (order.get(k) != null && !order.get(k).toString().isEmpty()) {
                return order.get(k).toString();
            }
        }
        return now();
    }

    private static String dayOf(String time) {
        return time.length() >= 10 ? time.substring(0, 10) : today();
    }

    private static String textOf(Object o) {
        return o == null ? "" : o.toString();
    }
}
