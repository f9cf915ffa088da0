// Stand-in for the chat SDK's core: sets up SessionManager and runs one chat.ChatSession engine per merchant, passing its reports to ChatManager's sessions.
package cn.xiaoneng.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.xiaoneng.api.SdkCallback;
import cn.xiaoneng.chat.ChatSession;
import cn.xiaoneng.chat.SessionConfig;
import cn.xiaoneng.model.UserInfoEvent;
import cn.xiaoneng.protocol.AudioMessage;
import cn.xiaoneng.protocol.ChatMessage;
import cn.xiaoneng.protocol.CommandMessage;
import cn.xiaoneng.protocol.TextMessage;
import cn.xiaoneng.session.ServerConfig;
import cn.xiaoneng.session.SessionListener;
import cn.xiaoneng.session.SessionManager;
import cn.xiaoneng.session2.ChatManager;
import cn.xiaoneng.util.HttpClient;
import cn.xiaoneng.util.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * init stops every existing engine, zeroes updateTime on each engine's cached server
 * configuration, clears ChatManager's sessions, and then runs SessionManager's initParams and
 * login. openSession creates engines only after init has returned 0. Engines are kept one per
 * settingId, and each has a Bridge that looks up ChatManager's session of that key on every
 * report, so a report is ignored while no session of that key exists. fillOwn stamps every
 * outgoing text, command or voice message with a random id, the offset current time and the
 * visitor's identity. A voice message is sent before its file is uploaded; the upload runs on a
 * background thread, and its URL, or null, is posted to the main looper for the sender's file
 * acknowledgement.
 */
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
        // A new init starts afresh: earlier engines stop, and the server configuration they used is fetched anew.
        for (ChatSession engine : engines.values()) {
            engine.destroy();
            ServerConfig config = manager.getCachedServerConfig(engine.getServerKey());
            if (config != null) {
                config.updateTime = 0;
            }
        }
        engines.clear();
        ChatManager.getInstance().sessions.clear();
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

    /** Uploads the recording to the configuration's file server, then sends it as a voice message. */
    public void sendVoice(String key, final String filePath, int duration) {
        final ChatSession engine = engines.get(key);
        if (engine == null || filePath == null) {
            return;
        }
        final AudioMessage msg = new AudioMessage();
        fillOwn(engine, msg);
        msg.fileName = new File(filePath).getName();
        msg.fileType = "amr";
        msg.visitorId = SessionManager.getInstance().visitorId;
        engine.sendMessage(msg);
        final String server = engine.getServerInfo() != null ? engine.getServerInfo().fileServer : null;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String url = upload(server, filePath, msg.fileName);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        msg.url = url;
                        engine.getMsgSender().onPostFileAck(url != null, msg);
                    }
                });
            }
        }).start();
    }

    /** POSTs the file; the "url" of the server's JSON reply, or null. */
    private static String upload(String server, String filePath, String name) {
        if (server == null) {
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(server + "?name=" + HttpClient.encode(name)).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            OutputStream out = conn.getOutputStream();
            out.write(Files.readAllBytes(new File(filePath).toPath()));
            out.close();
            InputStream in = conn.getInputStream();
            String reply = new String(readAll(in), "UTF-8");
            in.close();
            return new JSONObject(reply).optString("url", null);
        } catch (Exception e) {
            Logger.e("Exception upload:", e.toString());
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void fillOwn(ChatSession engine, ChatMessage msg) {
        msg.msgId = UUID.randomUUID().toString();
        msg.time = System.currentTimeMillis() + SessionManager.getInstance().timestamp;
        msg.senderId = msg.fromUserId = SessionManager.getInstance().userId;
        msg.nickname = SessionManager.getInstance().userName;
        msg.isSelf = true;
        engine.makeupBaseMessage(msg);
    }

    /** The chat service keeps no history to fetch (its configuration names no history server). */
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
                if (HttpClient.isKefuId(uid)) {
                    ui().displayName = null;
                }
                ui().onUserInfoRemove(key, uid, user);
            }
        }

        @Override
        public void onUserUpdate(String sessionId, String uid, UserInfoEvent user, boolean needToast) {
            if (ui() != null) {
                serving(uid, user);
                ui().onUserInfo(key, uid, user, needToast);
            }
        }

        @Override
        public void onUserAccept(String sessionId, String uid, UserInfoEvent user) {
            if (ui() != null) {
                serving(uid, user);
                ui().onUserInfoUpdate(key, uid, user);
            }
        }

        /** The UI session keeps the serving agent's name, for a window that opens later. */
        private void serving(String uid, UserInfoEvent user) {
            if (HttpClient.isKefuId(uid)) {
                ui().displayName = user.nickname;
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
                // the UI session keeps the messages, for a window that opens later
                if (message != null && !ui().messages.contains(message)) {
                    ui().messages.add(message);
                }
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
