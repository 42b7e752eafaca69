/*
 * Stand-in backend: the station master's messages (rows of "messages": types 0 order,
 * 1 transaction/logistics, 2 recharge, 3 hot activity, 4 platform) with their unread counts, and
 * the station's stock and expiry warnings (rows of "warn_messages": types 0 over-stock,
 * 1 under-stock, 2 near expiry).
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.Db.asLong;
import static standin.Db.row;

class MessageApi {

    static void register(StandInServer s) {
        Db db = s.db;
        s.on("GET", "/app0/mordermessagecount/", r -> {
            long[] counts = new long[5];
            for (Map<String, Object> m : mine(db, r)) {
                int t = (int) asLong(m.get("types"));
                if (!Boolean.TRUE.equals(m.get("readed")) && t >= 0 && t < 5) {
                    counts[t]++;
                }
            }
            return row("count0", counts[0], "count1", counts[1], "count2", counts[2], "count3", counts[3],
                    "count4", counts[4]);
        });
        s.on("POST", "/app0/mordermessagecount/", r -> {
            for (Map<String, Object> m : mine(db, r)) {
                m.put("readed", true);
            }
            return null;
        });
        s.on("GET", "/app0/mordermessage/", r -> {
            String types = r.str("types");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> m : OrderApi.sorted(mine(db, r))) {
                if (types == null || Db.same(m.get("types"), types)) {
                    list.add(item(m));
                }
            }
            return r.page(list);
        });
        s.on("PUT", "/app0/mordermessage/{id}/", r -> {
            Map<String, Object> m = db.get("messages", r.id("id"));
            if (m == null || !Db.same(m.get("account_id"), r.account().get("id"))) {
                throw new StandInServer.ApiError("消息不存在");
            }
            m.put("readed", true);
            return null;
        });
        s.on("DELETE", "/app0/mordermessage/{types}/", r -> {
            Object me = r.account().get("id");
            String types = r.pathParams.get("types");
            db.table("messages").removeIf(m -> Db.same(m.get("account_id"), me) && Db.same(m.get("types"), types));
            return null;
        });

        s.on("GET", "/app0/warnmessage/", r -> {
            Object market = r.market();
            ShopStatsApi.warnCheck(db, market);
            String types = r.str("types");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> w : OrderApi.sorted(db.where("warn_messages", "market_id", market))) {
                if (types == null || Db.same(w.get("types"), types)) {
                    list.add(row("id", w.get("id"), "types", asLong(w.get("types")), "count", asLong(w.get("count")),
                            "goods_name", w.get("goods_name"),
                            "specoption_set", w.get("specoption_set") == null ? new ArrayList<>() : w.get("specoption_set"),
                            "days", asLong(w.get("days")), "order_num", w.get("order_num"), "image", w.get("image"),
                            "content", w.get("content"), "create_time", w.get("create_time"),
                            "readed", Boolean.TRUE.equals(w.get("readed"))));
                }
            }
            return r.page(list);
        });
        s.on("PUT", "/app0/warnmessage/{id}/", r -> {
            Map<String, Object> w = db.get("warn_messages", r.id("id"));
            if (w == null || !Db.same(w.get("market_id"), r.market())) {
                throw new StandInServer.ApiError("消息不存在");
            }
            w.put("readed", true);
            return null;
        });
    }

    private static List<Map<String, Object>> mine(Db db, Req r) {
        return db.where("messages", "account_id", r.account().get("id"));
    }

    /** A message as the message lists read it; m_total_order is the order it tells of (link_id). */
    private static Map<String, Object> item(Map<String, Object> m) {
        long types = asLong(m.get("types"));
        return row("id", m.get("id"), "readed", Boolean.TRUE.equals(m.get("readed")), "types", types,
                "m_total_order", types <= 1 ? asLong(m.get("link_id")) : 0, "promote_id", asLong(m.get("promote_id") != null ? m.get("promote_id") : types == 3 ? m.get("link_id") : null),
                "action_types", asLong(m.get("action_types")), "title", m.get("title"), "message", m.get("content"),
                "create_time", m.get("create_time"), "image", m.get("image"));
    }
}
