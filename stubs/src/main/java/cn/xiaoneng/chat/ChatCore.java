// Stand-in for the chat SDK's voice entry point: hands the recording to cn.xiaoneng.core.ChatCore.
package cn.xiaoneng.chat;

public class ChatCore {
    private static final ChatCore instance = new ChatCore();

    public static ChatCore getInstance() {
        return instance;
    }

    public void sendVoice(String sessionKey, RequestListener request) {
        cn.xiaoneng.core.ChatCore.getInstance().sendVoice(sessionKey, request.filePath, request.duration);
    }
}
