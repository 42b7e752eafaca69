/*
 * Stand-in backend: its whole state, in memory. Tables are lists of rows (maps), loaded from
 * stubs/server/seed.json; what a handler changes, the following requests see.
 */
package standin;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Db {

    public final Map<String, List<Map<String, Object>>> tables;
    /** jwtoken -> account id */
    public final Map<String, Object> tokens = new HashMap<>();
    /** uploaded files by name (the storage stand-in) */
    public final Map<String, byte[]> files = new HashMap<>();
    /** mobile -> the last SMS code made for it */
    public final Map<String, String> smsCodes = new HashMap<>();

    Db(Map<String, List<Map<String, Object>>> tables) {
        this.tables = tables;
    }

    public static Db load() throws IOException {
        File f = new File("stubs/server/seed.json");
        String json = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        Map<String, List<Map<String, Object>>> t = new GsonBuilder()
                .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                .fromJson(json, new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() {
                }.getType());
        Db db = new Db(t);
        for (List<Map<String, Object>> rows : t.values()) {
            for (Map<String, Object> row : rows) {
                relative(row);
            }
        }
        return db;
    }

    private static final Pattern DAY = Pattern.compile("^([A-Z]*)@(day|ymd)([+-]\\d+)\\|?(.*)$", Pattern.DOTALL);

    /**
     * Seed dates may be given relative to the day the server starts, so the history stays recent:
     * "@day-3 10:00:00" is three days ago at 10:00 (yyyy-MM-dd …), "@ymd-3…" the same as yyyyMMdd…
     * (order numbers, which may start with capital letters, the digits after a "|": "PD@ymd-3|0930…").
     */
    @SuppressWarnings("unchecked")
    private static Object relative(Object v) {
        if (v instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                e.setValue(relative(e.getValue()));
            }
        } else if (v instanceof List) {
            List<Object> l = (List<Object>) v;
            for (int i = 0; i < l.size(); i++) {
                l.set(i, relative(l.get(i)));
            }
        } else if (v instanceof String) {
            Matcher mt = DAY.matcher((String) v);
            if (mt.matches()) {
                String d = Shop.plusDays(Shop.today(), Long.parseLong(mt.group(3)));
                return mt.group(1) + ("ymd".equals(mt.group(2)) ? d.replace("-", "") : d) + mt.group(4);
            }
        }
        return v;
    }

    public List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<>();
            tables.put(name, t);
        }
        return t;
    }

    /** The row of that id, or null. Ids compare as numbers. */
    public Map<String, Object> get(String table, Object id) {
        for (Map<String, Object> row : table(table)) {
            if (same(row.get("id"), id)) {
                return row;
            }
        }
        return null;
    }

    /** The row of that id, or an ApiError with the message given. */
    public Map<String, Object> must(String table, Object id, String message) {
        Map<String, Object> row = get(table, id);
        if (row == null) {
            throw new StandInServer.ApiError(message);
        }
        return row;
    }

    /** Rows whose field equals the value (numbers compare as numbers). */
    public List<Map<String, Object>> where(String table, String field, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (same(row.get(field), value)) {
                out.add(row);
            }
        }
        return out;
    }

    /** Adds the row with the next free id and returns it. */
    public Map<String, Object> insert(String table, Map<String, Object> row) {
        long max = 0;
        for (Map<String, Object> r : table(table)) {
            max = Math.max(max, asLong(r.get("id")));
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        copy.put("id", max + 1);
        copy.putAll(row);
        copy.put("id", max + 1);
        table(table).add(copy);
        return copy;
    }

    public boolean delete(String table, Object id) {
        return table(table).removeIf(r -> same(r.get("id"), id));
    }

    public static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number || b instanceof Number) {
            try {
                return Double.parseDouble(a.toString()) == Double.parseDouble(b.toString());
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return a.toString().equals(b.toString());
    }

    public static long asLong(Object o) {
        return o == null ? 0 : (long) Double.parseDouble(o.toString());
    }

    public static double asDouble(Object o) {
        return o == null ? 0 : Double.parseDouble(o.toString());
    }

    /** Money rounded to cents. */
    public static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** A small map literal: row("id", 1, "name", "x"). */
    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
