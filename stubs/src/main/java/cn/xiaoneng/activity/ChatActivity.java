// Stand-in for the chat SDK's chat window: a plain screen with the chat's title, its connection state and the messages the engine reports.
package cn.xiaoneng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.xiaoneng.chat.SessionConfig;
import cn.xiaoneng.core.UserInfoEvent;
import cn.xiaoneng.protocol.ChatMessage;
import cn.xiaoneng.session2.ChatManager;
import cn.xiaoneng.session2.ChatSession;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatActivity extends Activity {
    /** By the engine's ui status: 0 normal, 1 no network, 2 waiting, 3 stopped, 4 queued, 5 waiting */
    private static final String[] STATUS_TEXTS = {"", "网络不可用", "正在连接客服…", "客服不在线", "排队中…", "正在连接客服…"};
    private TextView titleView;
    private TextView statusView;
    private TextView messagesView;
    private final Map<String, ChatMessage> messages = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(this);
        statusView = new TextView(this);
        messagesView = new TextView(this);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(messagesView);
        root.addView(titleView);
        root.addView(statusView);
        root.addView(scroll);
        setContentView(root);
        ChatSession session = ChatManager.getInstance().getCurrentSession();
        if (session != null) {
            titleView.setText(session.groupId);
        }
        ChatManager.getInstance().setChatActivity(this);
    }

    @Override
    protected void onDestroy() {
        if (ChatManager.getInstance().getActivityFor(ChatManager.getInstance().getCurrentSession()) == this) {
            ChatManager.getInstance().setChatActivity(null);
        }
        super.onDestroy();
    }

    public void showStatus(String key, int status) {
        statusView.setText(status >= 0 && status < STATUS_TEXTS.length ? STATUS_TEXTS[status] : "");
    }

    public void updateProgress(String progressUrl, int progress, int total, int arg4) {
    }

    public void updateStateCode(int code) {
    }

    public void showUserInfo(String key, String uid, UserInfoEvent event, boolean visible) {
    }

    public void updateUserInfo(String key, String uid, UserInfoEvent event) {
    }

    public void removeUserInfo(String key, String uid, UserInfoEvent event) {
    }

    public void applySessionConfig(String key, SessionConfig config) {
    }

    public void showMessage(String key, String messageId) {
        render();
    }

    public void removeMessage(String key, String messageId) {
        messages.remove(messageId);
        render();
    }

    /** Adds the list (the history) and the single message, both optional; a known id is updated in place. */
    public void showMessageList(String key, List<ChatMessage> list, ChatMessage message, int isNeedClear) {
        if (list != null) {
            for (ChatMessage m : list) {
                messages.put(m.msgId, m);
            }
        }
        if (message != null) {
            messages.put(message.msgId, message);
        }
        render();
    }

    public void updateTypingState(int state) {
    }

    public void updateTitle(String title) {
        titleView.setText(title);
    }

    private void render() {
        StringBuilder sb = new StringBuilder();
        for (ChatMessage m : messages.values()) {
            if (m.textMsg != null) {
                sb.append(m.isSelf || m.nickname == null ? "" : m.nickname + "：").append(m.textMsg).append('\n');
            }
        }
        messagesView.setText(sb);
    }
}
