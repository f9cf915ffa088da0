// Stand-in for the chat SDK's file message (type 2).
package cn.xiaoneng.protocol;

import org.json.JSONObject;

import java.util.Map;

public class FileMessage extends ChatMessage {
    public String fileUrl = null;
    public String fileName = null;
    public String fileType = null;
    public String visitorId = null;
    public String fileId = null;
    public String fileSize = null;

    public FileMessage() {
        msgType = 2;
    }

    public static FileMessage createFromNet(String id, JSONObject user, long time, Map<String, String> map) {
        FileMessage msg = new FileMessage();
        msg.fromNet(id, user, time, map);
        msg.fileUrl = map.get("url");
        msg.fileName = map.get("name");
        msg.fileType = map.get("filetype");
        msg.visitorId = map.get("visitorid");
        msg.fileId = map.get("fileid");
        msg.fileSize = map.get("size");
        return msg;
    }
}
