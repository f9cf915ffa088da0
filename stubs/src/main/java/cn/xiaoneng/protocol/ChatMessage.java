// Stand-in for the chat SDK's chat message: the fields the engine, the router and the store read and write.
package cn.xiaoneng.protocol;

import org.json.JSONObject;

import java.util.Map;

public class ChatMessage {
    public String msgId = null;
    /** 1 text, 2 file, 4 audio, 5 command, 6 image, 7 rich text */
    public int msgType = 0;
    public int msgSubType = 0;
    /** 0 sending, 1 sent, 2 acknowledged, 3 failed */
    public int sendStatus = 0;
    public long time = 0;
    public String senderId = null;
    public String fromUserId = null;
    public String nickname = null;
    public String textMsg = null;
    public boolean unread = true;
    public boolean duplicate = false;
    public boolean needPost = false;
    public boolean resend = false;
    public boolean isHistory = false;
    public boolean isOffline = false;
    public boolean isSelf = false;
    public int sendCount = 0;
    public long lastSendTime = 0;
    public String subServerKey = null;
    public String settingId = null;
    public String settingName = null;

    /** Fills the common fields of a message from the server: its id, sender JSON, time and parsed body. */
    void fromNet(String id, JSONObject user, long time, Map<String, String> map) {
        msgId = id;
        senderId = fromUserId = user.optString("userid");
        nickname = user.optString("name");
        this.time = time;
        settingId = map.get("settingid");
        settingName = map.get("settingname");
        try {
            msgSubType = Integer.parseInt(map.get("msgtype"));
        } catch (NumberFormatException e) {
            msgSubType = 0;
        }
    }
}
