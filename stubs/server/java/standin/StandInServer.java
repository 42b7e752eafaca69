/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 that
 * answers the paths the app calls, with the envelope {errno, errmsg, data} (errno "0" = success).
 * Its state lives in memory (Db), seeded from stubs/server/seed.json. Each *Api class registers
 * the paths of one part of the app.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StandInServer {

    /** Answers one request; returns the envelope's data, or throws ApiError for errno != "0". */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An app error: HTTP 200, errno != "0", errmsg, and a data value so that callers that read data don't crash. */
    public static class ApiError extends RuntimeException {
        final String errno;
        final Object data;

        public ApiError(String message) {
            this("1", message, null);
        }

        public ApiError(String errno, String message, Object data) {
            super(message);
            this.errno = errno;
            this.data = data;
        }
    }

    /** A plain (non-envelope) answer, e.g. an HTML page or a file. */
    public static class Raw {
        final int status;
        final String type;
        final byte[] body;

        public Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final boolean open;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, boolean open, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.open = open;
            this.handler = handler;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Db db;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;

    public StandInServer(Db db) {
        this.db = db;
        on("GET", "/img/{name}", r -> new Raw(200, "image/png", placeholderPng(r.pathParams.get("name"))));
        on("GET", "/files/{name}", r -> {
            byte[] f = db.files.get(r.pathParams.get("name"));
            return f == null ? new Raw(404, "text/plain", new byte[0]) : new Raw(200, "application/octet-stream", f);
        });
        LoginApi.register(this);
        InventoryApi.register(this);
        RecordsApi.register(this);
        UserApi.register(this);
        ShopStatsApi.register(this);
        MessageApi.register(this);
        HomeApi.register(this);
        CartPayApi.register(this);
        OrderApi.register(this);
        CarSalesApi.register(this);
        UploadApi.register(this);
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port), seeded from the seed file. */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(Db.load());
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newFixedThreadPool(4));
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** A path that needs the jwtoken of a logged-in account (every /app0/ path). */
    public void on(String method, String path, Handler h) {
        add(method, path, !path.startsWith("/app0/"), h);
    }

    private void add(String method, String path, boolean open, Handler h) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
        StringBuffer re = new StringBuffer("^");
        int last = 0;
        while (m.find()) {
            re.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        String rest = path.substring(last);
        if (rest.endsWith("/")) {
            rest = rest.substring(0, rest.length() - 1);
        }
        re.append(Pattern.quote(rest)).append("/?$");
        routes.add(new Route(method, Pattern.compile(re.toString()), names, open, h));
    }

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        byte[] in = readAll(ex.getRequestBody());
        int status = 200;
        String type = "application/json;charset=utf-8";
        byte[] out;
        Route route = null;
        Matcher match = null;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(path);
            if (r.method.equals(method) && m.matches()) {
                route = r;
                match = m;
                break;
            }
        }
        if (route == null) {
            status = 404;
            out = envelope("404", "没有这个接口: " + method + " " + path, null);
        } else {
            Req req = new Req(this, method, path, ex, in);
            for (int i = 0; i < route.names.size(); i++) {
                req.pathParams.put(route.names.get(i), URLDecoder.decode(match.group(i + 1), "UTF-8"));
            }
            try {
                Object data;
                synchronized (db) {
                    if (!route.open && req.account() == null) {
                        throw new ApiError("401", "登录已失效，请重新登录", null);
                    }
                    data = route.handler.handle(req);
                }
                if (data instanceof Raw) {
                    Raw raw = (Raw) data;
                    status = raw.status;
                    type = raw.type;
                    out = raw.body;
                } else {
                    out = envelope("0", "成功", data);
                }
            } catch (ApiError e) {
                out = envelope(e.errno, e.getMessage(), e.data);
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                out = envelope("500", String.valueOf(e), null);
            }
        }
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private byte[] envelope(String errno, String errmsg, Object data) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("errno", errno);
        env.put("errmsg", errmsg);
        env.put("data", data);
        return GSON.toJson(absolute(GSON.toJsonTree(env))).getBytes(StandardCharsets.UTF_8);
    }

    /** Image and file paths kept as "/img/…" or "/files/…" go out as full addresses on this server. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                en.setValue(absolute(en.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, absolute(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("/img/") || s.startsWith("/files/")) {
                return new JsonPrimitive(baseUrl() + s);
            }
        }
        return e;
    }

    /** A one-colour square, its colour taken from the name, standing for a picture the shop has. */
    static byte[] placeholderPng(String name) throws IOException {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.9f));
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        return bo.toByteArray();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bo.write(buf, 0, n);
        }
        return bo.toByteArray();
    }

    static JsonObject parseJson(byte[] body) {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        if (!s.startsWith("{")) {
            return new JsonObject();
        }
        return JsonParser.parseString(s).getAsJsonObject();
    }
}
