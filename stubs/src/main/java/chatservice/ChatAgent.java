// Stand-in for the customer-service chat's agents: an MQTT peer that speaks the chat engine's protocol and answers each visitor message.
package chatservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

/**
 * Hears every chat on "xnchat/up/#" and answers on the matching "xnchat/down/..." topic (the scheme of the SDK's
 * mqtt.MqttClient). roomConnect to a serving agent of a known merchant gets LoginResult, the session scene, the
 * agent's entry and, once per visitor, the merchant's greeting; each text or voice message gets a reply made from
 * it, and the first one an invitation to evaluate; an evaluation is thanked and the agent leaves.
 */
class ChatAgent implements MqttCallback {
    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    final String brokerUrl;
    final List<String> heard = new CopyOnWriteArrayList<>();
    private final ChatService service;
    private final MqttAsyncClient client;
    /** By visitor id: the room its chat logged in to. */
    private final Map<String, Room> rooms = new HashMap<>();
    private final List<String> greeted = new CopyOnWriteArrayList<>();

    private static class Room {
        String down;
        String serverKey;
        String subServerKey;
        JsonObject agent;
        boolean invited;
    }

    ChatAgent(ChatService service, String brokerUrl) {
        this.service = service;
        this.brokerUrl = brokerUrl;
        try {
            client = new MqttAsyncClient(brokerUrl, "xnchat-agents", new MemoryPersistence());
            client.setCallback(this);
            MqttConnectOptions options = new MqttConnectOptions();
            options.setMaxInflight(1000);
            // the broker binds its port in the background
            for (int tries = 1; !client.isConnected(); tries++) {
                try {
                    client.connect(options).waitForCompletion(10000);
                } catch (MqttException e) {
                    if (tries == 50) {
                        throw e;
                    }
                    Thread.sleep(20);
                }
            }
            client.subscribe("xnchat/up/#", 1).waitForCompletion(10000);
        } catch (Exception e) {
            throw new IllegalStateException("chat agents could not join the broker", e);
        }
    }

    void stop() {
        try {
            client.disconnect().waitForCompletion(2000);
            client.close();
        } catch (Exception e) {
            // the broker stops next
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        service.touch();
        String visitor = topic.split("/")[2];
        JsonObject request = JsonParser.parseString(new String(message.getPayload(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray params = request.getAsJsonArray("params");
        switch (request.get("method").getAsString()) {
            case "roomConnect":
                connect("xnchat/down/" + topic.substring("xnchat/up/".length()), visitor, params);
                break;
            case "remoteSendMessage":
                answer(rooms.get(visitor), params);
                break;
            case "remoteRequestEvalute":
                evaluated(visitor, params);
                break;
            case "remoteEndConnection":
                rooms.remove(visitor);
                break;
            default:
                break;
        }
    }

    /** roomConnect [userid, "", sessionid, agent id, machine id, 5, type, 0, name, level, settingId] */
    private void connect(String down, String visitor, JsonArray params) {
        JsonObject setting = service.setting(params.get(10).getAsString());
        JsonObject agent = null;
        for (int i = 0; setting != null && i < setting.getAsJsonArray("agents").size(); i++) {
            JsonObject user = ChatService.agentUser(service.seed.get("siteId").getAsString(),
                    setting.getAsJsonArray("agents").get(i).getAsJsonObject());
            if (user.get("userid").getAsString().equals(params.get(3).getAsString()) && user.get("online").getAsInt() == 1) {
                agent = user;
            }
        }
        long now = System.currentTimeMillis();
        service.joining.remove(visitor);
        if (agent == null) {
            send(down, "LoginResult", false, "", "{\"connectable\":false}", "", 0, now);
            return;
        }
        Room room = new Room();
        room.down = down;
        room.serverKey = UUID.randomUUID().toString();
        room.subServerKey = UUID.randomUUID().toString();
        room.agent = agent;
        rooms.put(visitor, room);
        String sessionId = params.get(2).getAsString().isEmpty() ? UUID.randomUUID().toString() : params.get(2).getAsString();
        JsonObject scene = new JsonObject();
        scene.addProperty("sessionid", sessionId);
        scene.addProperty("enableevaluation", 1);
        scene.addProperty("evaluable", 1);
        scene.addProperty("productinfo", "{}");
        send(down, "LoginResult", true, room.serverKey, "{\"connectable\":true}", room.subServerKey, 0, now);
        send(down, "remoteNotifySessionScene", zip(scene.toString()));
        send(down, "remoteNotifyUserEnter", room.subServerKey, agent.toString());
        if (!greeted.contains(visitor)) {
            greeted.add(visitor);
            say(room, setting.get("greeting").getAsString());
        }
    }

    /** remoteSendMessage [userid, room key, sessionid, body, time]: a text is answered with its own words, a voice by its file. */
    private void answer(Room room, JsonArray params) {
        if (room == null || !room.serverKey.equals(params.get(1).getAsString())) {
            return;
        }
        String body = params.get(3).getAsString();
        Map<String, String> attributes = new HashMap<>();
        Matcher m = ATTRIBUTE.matcher(body.substring(0, body.indexOf('>')));
        while (m.find()) {
            attributes.put(m.group(1), unescape(m.group(2)));
        }
        String reply;
        if ("1".equals(attributes.get("type"))) {
            String text = unescape(body.substring(body.indexOf('>') + 1, body.lastIndexOf("</msg>")));
            heard.add(text);
            reply = "您说的是“" + text + "”，我们已收到，马上为您处理。";
        } else if ("4".equals(attributes.get("type"))) {
            String url = attributes.get("url");
            String stored = url == null ? null : url.substring(url.lastIndexOf('/') + 1);
            boolean kept = stored != null && service.files.containsKey(stored);
            heard.add("[语音]" + (kept ? stored : ""));
            reply = kept ? "收到您的语音（" + service.files.get(stored).length + " 字节），马上为您处理。" : "没有收到您的语音文件，请重新发送。";
        } else {
            return;
        }
        say(room, reply);
        if (!room.invited) {
            room.invited = true;
            send(room.down, "remoteRequestEvalute", room.subServerKey, room.agent.get("userid").getAsString());
        }
    }

    /** remoteRequestEvalute [room key, sessionid, userid, name]: thanks, and the agent leaves. */
    private void evaluated(String visitor, JsonArray params) {
        Room room = rooms.get(visitor);
        if (room == null || !room.serverKey.equals(params.get(0).getAsString())) {
            return;
        }
        heard.add("[评价]");
        say(room, "感谢您的评价，再见！");
        send(room.down, "remoteNotifyUserLeave", room.agent.get("userid").getAsString());
        rooms.remove(visitor);
    }

    /** A text from the room's agent: remoteSendMessage [time, msgid, agent, body]. */
    private void say(Room room, String text) {
        String id = UUID.randomUUID().toString();
        String body = "<msg type=\"1\" msgid=\"" + id + "\">" + text.replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;") + "</msg>";
        send(room.down, "remoteSendMessage", System.currentTimeMillis(), id, room.agent.toString(), body);
    }

    private void send(String topic, String method, Object... params) {
        JsonArray array = new JsonArray();
        for (Object p : params) {
            if (p instanceof Boolean) {
                array.add((Boolean) p);
            } else if (p instanceof Number) {
                array.add((Number) p);
            } else {
                array.add((String) p);
            }
        }
        JsonObject message = new JsonObject();
        message.addProperty("method", method);
        message.add("params", array);
        try {
            client.publish(topic, message.toString().getBytes(StandardCharsets.UTF_8), 1, false);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        service.touch();
    }

    /** What the SDK's ZipUtil reads: gzip data as Base64 text. */
    private static String zip(String text) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            }
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }

    @Override
    public void connectionLost(Throwable cause) {
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
