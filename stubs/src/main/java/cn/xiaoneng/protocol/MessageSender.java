// Stand-in for the chat SDK's message body writer: each body is one <msg> element whose attributes util.MessageParser reads back.
package cn.xiaoneng.protocol;

public class MessageSender {
    private static MessageSender instance = null;

    public static MessageSender getInstance() {
        if (instance == null) {
            instance = new MessageSender();
        }
        return instance;
    }

    /** attrs are name/value pairs; null values are left out. body is written as given. */
    private static String msg(String body, String... attrs) {
        StringBuilder sb = new StringBuilder("<msg");
        for (int i = 0; i + 1 < attrs.length; i += 2) {
            if (attrs[i + 1] != null) {
                sb.append(' ').append(attrs[i]).append("=\"").append(attrs[i + 1].replace("&", "&amp;")
                        .replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")).append('"');
            }
        }
        sb.append('>');
        if (body != null) {
            sb.append(body);
        }
        return sb.append("</msg>").toString();
    }

    /** text must already be XML-escaped (MessageRouter.sendToNet does so). */
    public String formatTextMessage(String msgId, String text, String visitorId, String fromName, String toId,
                                    String fromId, String toName) {
        return msg(text, "type", "1", "msgid", msgId, "visitorid", visitorId, "fromname", fromName, "toid", toId,
                "fromid", fromId, "toname", toName);
    }

    public String formatFileMessage(String msgId, String url, String name, String fileType, String visitorId,
                                    String fileId, String size) {
        return msg(null, "type", "2", "msgid", msgId, "url", url, "name", name, "filetype", fileType,
                "visitorid", visitorId, "fileid", fileId, "size", size);
    }

    public String formatImageMessage(String msgId, String name, String url, String fileType, String size) {
        return msg(null, "type", "6", "msgid", msgId, "name", name, "url", url, "filetype", fileType, "size", size);
    }

    public String formatAudioMessage(String msgId, String url, String visitorId, String fileType, String name) {
        return msg(null, "type", "4", "msgid", msgId, "url", url, "visitorid", visitorId, "filetype", fileType,
                "name", name);
    }

    public String formatCommandReason(String msgId, String scene, String reason, String extra) {
        return msg(null, "type", "5", "msgtype", "53", "msgid", msgId, "scene", scene, "reason", reason,
                "extra", extra);
    }

    public String formatRoomInit(String msgId, String sessionId, String visitorId, int userLevel, String extra) {
        return msg(null, "type", "5", "msgtype", "58", "msgid", msgId, "sessionid", sessionId,
                "visitorid", visitorId, "level", String.valueOf(userLevel), "extra", extra);
    }

    public String formatUserListRequest(String msgId, String requestParam) {
        return msg(null, "type", "5", "msgtype", "55", "msgid", msgId, "param", requestParam);
    }

    public String formatRoomEnd(String msgId, String serverKey) {
        return msg(null, "type", "5", "msgtype", "57", "msgid", msgId, "serverkey", serverKey);
    }
}
