// Stand-in for the chat SDK's text message; one received from the server is handed to the router here.
package cn.xiaoneng.protocol;

import cn.xiaoneng.chat.MessageRouter;

import org.json.JSONObject;

import java.util.Map;

public class TextMessage extends ChatMessage {
    public String visitorId = null;
    public String fromName = null;
    public String toId = null;
    public String fromId = null;
    public String toName = null;

    public TextMessage() {
        msgType = 1;
    }

    /** Null when the body has no text. */
    public static TextMessage createFromNet(String id, JSONObject user, long time, Map<String, String> map,
                                            MessageRouter router, boolean history) {
        if (map.get("msg") == null) {
            return null;
        }
        TextMessage msg = new TextMessage();
        msg.fromNet(id, user, time, map);
        msg.textMsg = map.get("msg");
        msg.visitorId = map.get("visitorid");
        msg.fromName = map.get("fromname");
        msg.toId = map.get("toid");
        msg.fromId = map.get("fromid");
        msg.toName = map.get("toname");
        msg.isHistory = history;
        msg.isOffline = history && "1".equals(map.get("sendstatus"));
        router.receiveMessage(msg);
        return msg;
    }
}
