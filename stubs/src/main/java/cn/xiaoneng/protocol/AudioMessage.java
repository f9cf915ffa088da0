// Stand-in for the chat SDK's voice message (type 4).
package cn.xiaoneng.protocol;

import org.json.JSONObject;

import java.util.Map;

public class AudioMessage extends ChatMessage {
    public String url = null;
    public String visitorId = null;
    public String fileType = null;
    public String fileName = null;

    public AudioMessage() {
        msgType = 4;
    }

    public static AudioMessage createFromNet(String id, JSONObject user, long time, Map<String, String> map) {
        AudioMessage msg = new AudioMessage();
        msg.fromNet(id, user, time, map);
        msg.url = map.get("url");
        msg.visitorId = map.get("visitorid");
        msg.fileType = map.get("filetype");
        msg.fileName = map.get("name");
        return msg;
    }
}
