// Stand-in for the chat SDK's engine-to-UI callback, as session2.ChatSession implements it.
package cn.xiaoneng.core;

import cn.xiaoneng.chat.SessionConfig;
import cn.xiaoneng.protocol.ChatMessage;

import java.util.List;

/**
 * Declares the reports an engine passes to the UI: status, error codes, agents appearing, changing
 * or leaving, messages, typing, evaluation and title.
 */
public interface ChatCallback {
    void onStatus(String text, int status);

    void onIgnored(int unused);

    void onProgress(String progressUrl, int progress, int total, int arg4);

    void onStateCode(int code);

    void onUserInfo(String appKey, String accountId, UserInfoEvent event, boolean visible);

    void onUserInfoUpdate(String accountId, String key, UserInfoEvent event);

    void onUserInfoRemove(String accountId, String key, UserInfoEvent event);

    void onSessionConfig(String accountId, SessionConfig config);

    void onMessageText(String status, String messageId);

    void onMessageRemove(String status, String messageId);

    void onMessageList(String status, List<ChatMessage> messageList, ChatMessage lastMessage, int bol);

    void onTypingState(int musicState);

    void onEvaluationAck(String accountId, String visitorId, String sessionTitle, String evaluateText, int evaluateScore);

    void onTitleChanged(String status, String title);
}
