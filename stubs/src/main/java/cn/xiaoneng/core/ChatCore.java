// Stand-in for the chat SDK's core: sets up SessionManager and runs one chat.ChatSession engine per merchant, passing its reports to ChatManager's sessions (the vendor's servers can't be reached here, so the engine keeps retrying).
package cn.xiaoneng.core;

import android.content.Context;

import cn.xiaoneng.api.SdkCallback;
import cn.xiaoneng.chat.ChatSession;
import cn.xiaoneng.chat.SessionConfig;
import cn.xiaoneng.model.UserInfoEvent;
import cn.xiaoneng.protocol.AudioMessage;
import cn.xiaoneng.protocol.ChatMessage;
import cn.xiaoneng.protocol.CommandMessage;
import cn.xiaoneng.protocol.TextMessage;
import cn.xiaoneng.session.SessionListener;
import cn.xiaoneng.session.SessionManager;
import cn.xiaoneng.session2.ChatManager;
import cn.xiaoneng.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ChatCore implements SessionListener {
    private static ChatCore instance = null;
    private SdkCallback listener = null;
    private boolean initOk = false;
    /** Engines by session key (the merchant's settingId). */
    private final Map<String, ChatSession> engines = new HashMap<>();

    public static ChatCore getInstance() {
        if (instance == null) {
            instance = new ChatCore();
        }
        return instance;
    }

    /** 0, or SessionManager's initParams (201-203) or login (401-404) code. The visitor logs in under the device's id. */
    public int init(Context context, String siteId, String appKey, int mode, int serverType) {
        SessionManager manager = SessionManager.getInstance();
        manager.context = context.getApplicationContext();
        int result = manager.initParams(siteId, appKey, mode, serverType);
        if (result == 0) {
            result = manager.login(null, null, 0, new cn.xiaoneng.listener.ChatCallback() {
                @Override
                public void onError(int code) {
                    if (listener != null) {
                        listener.onErrorMessage(code, null);
                    }
                }
            });
        }
        initOk = result == 0;
        return result;
    }

    public void setListener(SdkCallback listener) {
        this.listener = listener;
    }

    /** The session key, "initsdkfailed" before a successful init, or "settingiderror" for a blank settingId. */
    public String openSession(String settingId, String groupName, String clientInfo, String itemFlag, ChatParams params) {
        if (!initOk) {
            return "initsdkfailed";
        }
        if (settingId == null || settingId.trim().length() == 0) {
            return "settingiderror";
        }
        ChatSession engine = engines.get(settingId);
        if (engine == null) {
            engine = new ChatSession(this, false, null, new Bridge(settingId), settingId, groupName, null, clientInfo);
            engines.put(settingId, engine);
        }
        // Sends the agent and history again to the window about to open.
        engine.setReceiving(true);
        return settingId;
    }

    /** Wakes a sleeping or stopped engine and has it report afresh. */
    public void activateSession(String key, int mode) {
        ChatSession engine = engines.get(key);
        if (engine != null) {
            if (engine.isStopped()) {
                engine.startRequest(3);
            }
            engine.setReceiving(true);
        }
    }

    /** Sends a text message: 0, or 602 when no chat is open under that key. */
    public int sendMessage(String key, String text, int messageType) {
        ChatSession engine = engines.get(key);
        if (engine == null) {
            return 602;
        }
        TextMessage msg = new TextMessage();
        fillOwn(engine, msg);
        msg.textMsg = text;
        msg.visitorId = SessionManager.getInstance().visitorId;
        msg.fromId = msg.senderId;
        msg.fromName = msg.nickname;
        msg.toId = engine.getKefuUid();
        engine.sendMessage(msg);
        return 0;
    }

    /** The request (51 evaluation, 56 transfer) goes out as a command message of that subtype. */
    public void sendRequest(String key, ChatRequest request) {
        ChatSession engine = engines.get(key);
        if (engine != null && request != null) {
            CommandMessage msg = new CommandMessage();
            fillOwn(engine, msg);
            msg.msgSubType = request.type;
            engine.pendingRequest = request;
            engine.sendMessage(msg);
        }
    }

    /** No file server is reachable here, so the upload fails and the message is marked failed. */
    public void sendVoice(String key, String filePath, int duration) {
        ChatSession engine = engines.get(key);
        if (engine != null && filePath != null) {
            AudioMessage msg = new AudioMessage();
            fillOwn(engine, msg);
            msg.fileName = new File(filePath).getName();
            msg.fileType = "amr";
            msg.visitorId = SessionManager.getInstance().visitorId;
            engine.sendMessage(msg);
            engine.getMsgSender().onPostFileAck(false, msg);
        }
    }

    private static void fillOwn(ChatSession engine, ChatMessage msg) {
        msg.msgId = UUID.randomUUID().toString();
        msg.time = System.currentTimeMillis() + SessionManager.getInstance().timestamp;
        msg.senderId = msg.fromUserId = SessionManager.getInstance().userId;
        msg.nickname = SessionManager.getInstance().userName;
        msg.isSelf = true;
        engine.makeupBaseMessage(msg);
    }

    /** No history server is reachable here. */
    @Override
    public void fetchMessages(String sessionId, String lastMsgId, boolean fromServer, boolean clear) {
    }

    @Override
    public void onSessionEvent(String sessionId, int code) {
        Logger.i("session event", sessionId, String.valueOf(code));
    }

    /** Passes one engine's reports to ChatManager's session of the same key. */
    private static class Bridge implements cn.xiaoneng.model.ChatCallback {
        private final String key;

        Bridge(String key) {
            this.key = key;
        }

        private cn.xiaoneng.session2.ChatSession ui() {
            return ChatManager.getInstance().sessions.get(key);
        }

        @Override
        public void onInitResult(String version, int result) {
        }

        @Override
        public void onUserLeave(String sessionId, String uid, UserInfoEvent user) {
            if (ui() != null) {
                ui().onUserInfoRemove(key, uid, user);
            }
        }

        @Override
        public void onUserUpdate(String sessionId, String uid, UserInfoEvent user, boolean needToast) {
            if (ui() != null) {
                ui().onUserInfo(key, uid, user, needToast);
            }
        }

        @Override
        public void onUserAccept(String sessionId, String uid, UserInfoEvent user) {
            if (ui() != null) {
                ui().onUserInfoUpdate(key, uid, user);
            }
        }

        @Override
        public void onChatSceneChanged(String sessionId, SessionConfig scene) {
            if (ui() != null) {
                ui().onSessionConfig(key, scene);
            }
        }

        /** The menu's evaluation entry opens the evaluation screen once this is set. */
        @Override
        public void onRequestEvaluate(String sessionId, String kefuId) {
            if (ui() != null) {
                ui().evaluateState = 1;
            }
        }

        @Override
        public void onUserInputting(String sessionId, String kefuId) {
            if (ui() != null) {
                ui().onTypingState(1);
            }
        }

        @Override
        public void onChatMessage(String sessionId, List<ChatMessage> messages, ChatMessage message, int isNeedClear) {
            if (ui() != null) {
                ui().onMessageList(key, messages, message, isNeedClear);
            }
        }

        @Override
        public void onChatStatus(String sessionId, int configId, int uiStatus, int kefuOnline) {
            if (ui() != null) {
                ui().onlineStatus = kefuOnline;
                ui().onStatus(key, uiStatus);
            }
        }

        @Override
        public void onDeviceType(String sessionId, String settingId, String settingName, String traceId, int deviceType) {
        }

        @Override
        public void onError(int code) {
            if (ui() != null) {
                ui().onStateCode(code);
            }
        }
    }
}
