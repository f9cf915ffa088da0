// Stand-in for the customer-service chat's servers: flashserver configuration, agent (kefu) assignment and file upload over HTTP, an in-process MQTT broker, and the agent side (ChatAgent).
package chatservice;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app reaches it through the chat SDK's flashserver setting (xn_flashserver_url_online = flashServerUrl()).
 * Sites, merchants (settingId) and their agents come from seed.json's "chat".
 */
public class ChatService {
    final JsonObject seed;
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private ChatAgent agent;
    private final HttpServer http;
    private final Server broker = new Server();
    private final AtomicInteger open = new AtomicInteger();
    /** Visitors given a serving agent and not yet logged in to its room. */
    final Set<String> joining = ConcurrentHashMap.newKeySet();
    private volatile long lastCall = System.nanoTime();

    public static ChatService start() throws IOException {
        return new ChatService();
    }

    private ChatService() throws IOException {
        seed = JsonParser.parseReader(new InputStreamReader(ChatService.class.getResourceAsStream("/backend/seed.json"),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("chat");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The broker and the agents, started when the first configuration is asked for. */
    private synchronized ChatAgent agent() throws IOException {
        if (agent == null) {
            int port;
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = free.getLocalPort();
            }
            Properties config = new Properties();
            config.setProperty("host", "127.0.0.1");
            config.setProperty("port", String.valueOf(port));
            config.setProperty("websocket_port", "disabled");
            config.setProperty("persistence_enabled", "false");
            config.setProperty("telemetry_enabled", "false");
            config.setProperty("allow_anonymous", "true");
            config.setProperty("buffer_flush_millis", "0");
            broker.startServer(new MemoryConfig(config));
            agent = new ChatAgent(this, "tcp://127.0.0.1:" + port);
        }
        return agent;
    }

    public String flashServerUrl() {
        return url() + "flashserver";
    }

    /** Milliseconds since the last HTTP call or agent message; 0 while a call is served or a visitor is joining. */
    public long idleMillis() {
        return open.get() > 0 || !joining.isEmpty() ? 0 : (System.nanoTime() - lastCall) / 1000000;
    }

    /** The texts visitors have sent, in order. */
    public synchronized List<String> heard() {
        return agent == null ? Collections.<String>emptyList() : agent.heard;
    }

    public synchronized void stop() {
        http.stop(0);
        if (agent != null) {
            agent.stop();
            broker.stopServer();
        }
    }

    void touch() {
        lastCall = System.nanoTime();
    }

    private String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The merchant of that settingId, or null. */
    JsonObject setting(String settingId) {
        for (JsonElement e : seed.getAsJsonArray("settings")) {
            if (e.getAsJsonObject().get("settingId").getAsString().equals(settingId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** An agent's user JSON as the SDK reads it; online while its status is 1 or 2 (serving). */
    static JsonObject agentUser(String siteId, JsonObject agent) {
        int status = agent.get("status").getAsInt();
        JsonObject user = new JsonObject();
        user.addProperty("userid", siteId + "_ISME9754_T2D_" + agent.get("id").getAsString());
        user.addProperty("name", agent.get("name").getAsString());
        user.addProperty("status", status);
        user.addProperty("online", status == 1 || status == 2 ? 1 : 0);
        return user;
    }

    private void handle(HttpExchange exchange) throws IOException {
        open.incrementAndGet();
        try {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            byte[] reply;
            if (path.startsWith("/file/")) {
                reply = files.get(path.substring(6));
            } else {
                JsonObject json = path.equals("/flashserver") ? flashServer(query)
                        : path.equals("/kefu") ? kefu(query)
                        : path.equals("/file") ? upload(query.get("name"), body) : null;
                reply = json == null ? null : new Gson().toJson(json).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
            if (reply != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
            }
            exchange.close();
        } finally {
            touch();
            open.decrementAndGet();
        }
    }

    /**
     * The servers of a known site or merchant (the engine asks by settingId): agents here, MQTT on the broker, files
     * here; an unknown one gets result 2 alone.
     */
    private JsonObject flashServer(Map<String, String> query) throws IOException {
        JsonObject reply = new JsonObject();
        String id = query.get("siteid");
        if (!seed.get("siteId").getAsString().equals(id) && setting(id) == null) {
            reply.addProperty("result", "2");
            return reply;
        }
        reply.addProperty("result", "0");
        reply.addProperty("t2dstatus", url() + "kefu");
        reply.addProperty("tchatmqttserver", agent().brokerUrl);
        reply.addProperty("fileserver", url() + "file");
        return reply;
    }

    /** requestchat: the merchant's first serving agent, else its first agent (not serving); an error for an unknown merchant. */
    private JsonObject kefu(Map<String, String> query) {
        JsonObject setting = setting(query.get("settingid"));
        if (!"requestchat".equals(query.get("query")) || setting == null || setting.getAsJsonArray("agents").size() == 0) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "no such merchant: " + query.get("settingid"));
            return error;
        }
        JsonObject chosen = setting.getAsJsonArray("agents").get(0).getAsJsonObject();
        for (JsonElement e : setting.getAsJsonArray("agents")) {
            int status = e.getAsJsonObject().get("status").getAsInt();
            if (status == 1 || status == 2) {
                chosen = e.getAsJsonObject();
                break;
            }
        }
        JsonObject agent = agentUser(query.get("sitid"), chosen);
        if (agent.get("online").getAsInt() == 1) {
            joining.add(query.get("uid"));
        }
        return agent;
    }

    /** Keeps the file under a new name; its download URL. */
    private JsonObject upload(String name, byte[] body) {
        String stored = UUID.randomUUID().toString().replace("-", "") + "_" + (name == null ? "file" : name);
        files.put(stored, body);
        JsonObject reply = new JsonObject();
        reply.addProperty("url", url() + "file/" + stored);
        return reply;
    }
}
