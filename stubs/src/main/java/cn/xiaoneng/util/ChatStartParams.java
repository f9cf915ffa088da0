// Stand-in for the chat SDK's record of the chat last started: its session and merchant (settingId).
package cn.xiaoneng.util;

public class ChatStartParams {
    public String sessionId = null;
    public String settingId = null;
}
