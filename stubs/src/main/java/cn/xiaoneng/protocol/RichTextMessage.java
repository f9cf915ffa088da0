// Stand-in for the chat SDK's rich-text message (type 7).
package cn.xiaoneng.protocol;

import org.json.JSONObject;

import java.util.Map;

public class RichTextMessage extends ChatMessage {

    public RichTextMessage() {
        msgType = 7;
    }

    /** Null when the body has no text. */
    public static RichTextMessage createFromNet(String id, JSONObject user, long time, Map<String, String> map,
                                                boolean history) {
        if (map.get("msg") == null) {
            return null;
        }
        RichTextMessage msg = new RichTextMessage();
        msg.fromNet(id, user, time, map);
        msg.textMsg = map.get("msg");
        msg.isHistory = history;
        return msg;
    }
}
