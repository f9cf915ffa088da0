// Stand-in for the chat SDK's engine callback: what chat.ChatSession reports for one chat.
package cn.xiaoneng.model;

import cn.xiaoneng.chat.SessionConfig;
import cn.xiaoneng.protocol.ChatMessage;

import java.util.List;

public interface ChatCallback extends cn.xiaoneng.listener.ChatCallback {
    void onInitResult(String version, int result);

    void onUserLeave(String sessionId, String uid, UserInfoEvent user);

    void onUserUpdate(String sessionId, String uid, UserInfoEvent user, boolean needToast);

    void onUserAccept(String sessionId, String uid, UserInfoEvent user);

    void onChatSceneChanged(String sessionId, SessionConfig scene);

    void onRequestEvaluate(String sessionId, String kefuId);

    void onUserInputting(String sessionId, String kefuId);

    void onChatMessage(String sessionId, List<ChatMessage> messages, ChatMessage message, int isNeedClear);

    /** uiStatus: 0 normal or left, 1 no network, 2 waiting, 3 stopped, 4 queued, 5 waiting (mode 1) */
    void onChatStatus(String sessionId, int configId, int uiStatus, int kefuOnline);

    void onDeviceType(String sessionId, String settingId, String settingName, String traceId, int deviceType);
}
