/* Stand-in backend: one request as the handlers read it (path parameters, query, JSON body, caller). */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {

    public final StandInServer server;
    public final String method;
    public final String path;
    public final Map<String, String> pathParams = new HashMap<>();
    public final Map<String, String> query = new HashMap<>();
    public final JsonObject body;
    public final byte[] raw;
    public final String contentType;
    private final String token;

    Req(StandInServer server, String method, String path, HttpExchange ex, byte[] raw) throws UnsupportedEncodingException {
        this.server = server;
        this.method = method;
        this.path = path;
        this.raw = raw;
        this.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        this.token = ex.getRequestHeaders().getFirst("jwtoken");
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    query.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
        }
        this.body = contentType.contains("json") ? StandInServer.parseJson(raw) : new JsonObject();
    }

    /** The logged-in account of the jwtoken header, or null. */
    public Map<String, Object> account() {
        Object id = token == null ? null : server.db.tokens.get(token);
        return id == null ? null : server.db.get("accounts", id);
    }

    /** The station (market id) of the logged-in account. */
    public Object market() {
        return account().get("market_id");
    }

    public String token() {
        return token;
    }

    public long id(String pathParam) {
        return Long.parseLong(pathParams.get(pathParam));
    }

    /** A value from the JSON body, else the query; null when absent. */
    public String str(String name) {
        JsonElement e = body.get(name);
        if (e != null && !e.isJsonNull()) {
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        String v = query.get(name);
        return v == null || v.isEmpty() ? null : v;
    }

    public String str(String name, String def) {
        String v = str(name);
        return v == null ? def : v;
    }

    public long num(String name, long def) {
        String v = str(name);
        try {
            return v == null ? def : (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double dbl(String name, double def) {
        String v = str(name);
        try {
            return v == null ? def : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A JSON array of the body as longs (e.g. a list of ids), empty when absent. */
    public List<Long> ids(String name) {
        List<Long> out = new ArrayList<>();
        JsonElement e = body.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x.getAsLong());
            }
        } else if (e != null && e.isJsonPrimitive()) {
            for (String s : e.getAsString().split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(Long.parseLong(s.trim()));
                }
            }
        }
        return out;
    }

    /** The limit/offset page of a list: {count, next, previous, results}; next is null on the last page. */
    public Map<String, Object> page(List<?> all) {
        int limit = (int) num("limit", 10);
        int offset = (int) num("offset", 0);
        int end = Math.min(all.size(), offset + limit);
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("count", all.size());
        p.put("next", end < all.size() ? path + "?limit=" + limit + "&offset=" + end : null);
        p.put("previous", offset > 0 ? path + "?limit=" + limit + "&offset=" + Math.max(0, offset - limit) : null);
        p.put("results", offset < all.size() ? new ArrayList<>(all.subList(offset, end)) : new ArrayList<>());
        return p;
    }
}
