// Stand-in for the chat SDK's session listener, told of chat.ChatSession's events.
package cn.xiaoneng.session;

public interface SessionListener {
    void fetchMessages(String sessionId, String lastMsgId, boolean fromServer, boolean clear);

    /** 9 agent assigned, 10 and 11 agent status 1 and 2, 12 stopped, 13 agent request failed, 14 MQTT up, 15 MQTT down, 16 login ok, 17 login failed */
    void onSessionEvent(String sessionId, int code);
}
