// Stand-in for the app's backend servers (outlets and service factory): a loopback HTTP server over in-memory data seeded from seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves each endpoint the app's requests send, answering in the envelope the request classes read:
 * {"code":200,"resultMessage":"","data":...,"totalCount":n}, or {"status":0,...} on the outlets server.
 * Calls other than login need the token that login handed out; an unknown token answers 602.
 */
public class BackendServer {
    private final HttpServer server;
    public final JsonObject data;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, BiFunction<Request, JsonObject, JsonObject>> routes = new LinkedHashMap<>();
    private final AtomicInteger open = new AtomicInteger();
    private volatile long lastCall = System.nanoTime();

    /** One call as the handlers see it: path, query parameters, JSON body and the logged-in vender. */
    static class Request {
        String path;
        Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        JsonObject vender;
        /** Set by file(): the reply is this content instead of JSON. */
        String fileType;
        byte[] file;
    }

    public static BackendServer start() throws IOException {
        return new BackendServer();
    }

    private BackendServer() throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(
                BackendServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement v : data.getAsJsonArray("venders")) {
            JsonObject vender = v.getAsJsonObject();
            vender.addProperty("venderPwd", hash(vender.get("venderPwd").getAsString()));
        }
        Routes.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base URL of this server, with the trailing slash the app's URL settings have. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Milliseconds since the last call ended; 0 while one is being served. */
    public long idleMillis() {
        return open.get() > 0 ? 0 : (System.nanoTime() - lastCall) / 1000000;
    }

    public void stop() {
        server.stop(0);
    }

    void route(String path, BiFunction<Request, JsonObject, JsonObject> handler) {
        routes.put(path, handler);
    }

    /** The password hash the app compares with (MD5, lower-case hex). */
    static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String newSession(JsonObject vender) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, vender);
        return token;
    }

    private void handle(HttpExchange exchange) throws IOException {
        open.incrementAndGet();
        try {
            serve(exchange);
        } finally {
            lastCall = System.nanoTime();
            open.decrementAndGet();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject reply;
        Request request = new Request();
        try {
            request.path = exchange.getRequestURI().getPath().substring(1);
            if (request.path.startsWith("AppPage/")) {
                servePage(exchange, request.path);
                return;
            }
            parseForm(exchange.getRequestURI().getRawQuery(), request.query);
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(raw, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), request.body);
            } else if (body.trim().startsWith("{")) {
                request.body = JsonParser.parseString(body).getAsJsonObject();
            } else {
                Map<String, String> form = new HashMap<>();
                parseForm(body, form);
                form.forEach(request.body::addProperty);
            }
            request.vender = sessions.get(request.query.get("token"));
            reply = dispatch(request);
        } catch (RuntimeException e) {
            reply = error(500, "服务器错误: " + e);
        }
        byte[] out = request.file != null ? request.file : new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", request.file != null ? request.fileType : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : out.length);
        if (reply != null) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        }
        exchange.close();
    }

    /** name=value pairs of a query string or a form-encoded body. */
    private static void parseForm(String raw, Map<String, String> into) {
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    into.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
    }

    /** A multipart form: each text part as a field, each file part as {"fileName", "content"} (its text). */
    private static void parseMultipart(byte[] raw, String boundary, JsonObject into) {
        for (String part : new String(raw, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) {
                continue;
            }
            String content = new String(part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, split));
            if (file.find()) {
                JsonObject upload = new JsonObject();
                upload.addProperty("fileName", file.group(1));
                upload.addProperty("content", content);
                into.add(name.group(1), upload);
            } else {
                into.addProperty(name.group(1), content);
            }
        }
    }

    /** The web pages the app opens (AppPage/...): plain HTML from the resources beside seed.json. */
    private static void servePage(HttpExchange exchange, String path) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream(path + ".html");
        byte[] out = in == null ? new byte[0] : in.readAllBytes();
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(in == null ? 404 : 200, in == null ? -1 : out.length);
        if (in != null) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        }
        exchange.close();
    }

    private JsonObject dispatch(Request request) {
        for (Map.Entry<String, BiFunction<Request, JsonObject, JsonObject>> route : routes.entrySet()) {
            String pattern = route.getKey();
            boolean open = pattern.startsWith("!");
            if (open) {
                pattern = pattern.substring(1);
            }
            if (request.path.matches(pattern)) {
                if (!open && request.vender == null) {
                    return error(602, "登录已过期，请重新登录");
                }
                return route.getValue().apply(request, request.body);
            }
        }
        return null;
    }

    static JsonObject ok(JsonElement payload) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("resultMessage", "");
        reply.add("data", payload);
        return reply;
    }

    static JsonObject page(JsonArray all, JsonObject body) {
        int size = body.has("pageSize") ? body.get("pageSize").getAsInt() : all.size();
        int from = (body.has("pageIndex") ? body.get("pageIndex").getAsInt() : 0) * size;
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            items.add(all.get(i));
        }
        JsonObject reply = ok(items);
        reply.addProperty("totalCount", all.size());
        return reply;
    }

    /** Answers the call with this content (a web page, a download) instead of JSON. */
    static JsonObject file(Request request, String type, byte[] content) {
        request.fileType = type;
        request.file = content;
        return new JsonObject();
    }

    static JsonObject error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("resultMessage", message);
        return reply;
    }
}
