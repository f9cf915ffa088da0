// Stand-in for the chat SDK's image message (type 6).
package cn.xiaoneng.protocol;

import org.json.JSONObject;

import java.util.Map;

public class ImageMessage extends ChatMessage {
    public String fileName = null;
    public String url = null;
    public String fileType = null;
    public String fileSize = null;

    public ImageMessage() {
        msgType = 6;
    }

    public static ImageMessage createFromNet(String id, JSONObject user, long time, Map<String, String> map) {
        ImageMessage msg = new ImageMessage();
        msg.fromNet(id, user, time, map);
        msg.fileName = map.get("name");
        msg.url = map.get("url");
        msg.fileType = map.get("filetype");
        msg.fileSize = map.get("size");
        return msg;
    }
}
