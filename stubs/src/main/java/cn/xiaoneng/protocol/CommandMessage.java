// Stand-in for the chat SDK's system/command message (type 5; msgSubType 51 evaluation, 53 reason, 55 user list, 56 transfer, 57 room end, 58 room init, 513 user manager).
package cn.xiaoneng.protocol;

import cn.xiaoneng.util.Logger;

import org.json.JSONObject;

import java.util.Map;

public class CommandMessage extends ChatMessage {
    /** Kind of system notice shown to the user (59 product link), apart from msgSubType. */
    public int subType = 0;
    public String productInfoUrl = null;
    public String requestParam = null;
    public String queryParam = null;
    public int transferType = 0;
    public int flag = 0;
    public String targetId = null;
    public int userManagerType = 0;
    public String scene = null;
    public String reason = null;
    public String extra = null;
    public String sessionId = null;
    public String visitorId = null;
    public String serverKey = null;

    public CommandMessage() {
        msgType = 5;
    }

    /** The user-list request's parameters as a JSON object text. */
    public String buildRequestParam(String settingId, String appKey, String queryParam) {
        try {
            JSONObject json = new JSONObject();
            json.put("settingid", settingId);
            json.put("appkey", appKey);
            json.put("query", queryParam);
            return json.toString();
        } catch (Exception e) {
            Logger.e("Exception buildRequestParam:", e.toString());
            return null;
        }
    }

    public static CommandMessage createFromNet(String id, JSONObject user, long time, Map<String, String> map) {
        CommandMessage msg = new CommandMessage();
        msg.fromNet(id, user, time, map);
        msg.subType = msg.msgSubType;
        msg.textMsg = map.get("msg");
        msg.scene = map.get("scene");
        msg.reason = map.get("reason");
        msg.extra = map.get("extra");
        msg.sessionId = map.get("sessionid");
        msg.visitorId = map.get("visitorid");
        msg.serverKey = map.get("serverkey");
        return msg;
    }
}
