// Stand-in for the chat SDK's chat window (layout xn_chat_window): a plain screen with the chat's title, its connection state, the messages, the function menu, an input with a send button and push-to-talk.
package cn.xiaoneng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.xiaoneng.audio.VoiceRecordController;
import cn.xiaoneng.chat.SessionConfig;
import cn.xiaoneng.core.ChatCore;
import cn.xiaoneng.core.UserInfoEvent;
import cn.xiaoneng.protocol.ChatMessage;
import cn.xiaoneng.session2.ChatManager;
import cn.xiaoneng.session2.ChatSession;
import cn.xiaoneng.session2.MenuManager;
import cn.xiaoneng.uiview.FaceRelativeLayout;
import cn.xiaoneng.util.HttpClient;

import com.chatkit.res.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatActivity extends Activity {
    /** By the engine's ui status: 0 normal (or left), 1 no network, 2 waiting, 3 stopped, 4 queued, 5 waiting */
    private static final String[] STATUS_TEXTS = {"", "网络不可用", "正在连接客服…", "客服不在线", "排队中…", "正在连接客服…"};
    private TextView titleView;
    private TextView statusView;
    private TextView messagesView;
    private EditText input;
    private VoiceRecordController voice;
    private String key;
    private String agentUid;
    private int notices = 0;
    /** Messages by id, and notices, in the order they came. */
    private final Map<String, Object> lines = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xn_chat_window);
        key = getIntent().getStringExtra("chatSessionId");
        titleView = (TextView) findViewById(R.id.xn_chat_title);
        statusView = (TextView) findViewById(R.id.xn_chat_status);
        messagesView = (TextView) findViewById(R.id.xn_chat_messages);
        input = (EditText) findViewById(R.id.xn_chat_input);
        // the function menu (album, camera, evaluation), as ChatManager builds it
        if (MenuManager.getInstance().items == null) {
            ChatManager.getInstance().buildFunctionMenu(null, this);
        }
        LinearLayout menu = (LinearLayout) findViewById(R.id.xn_chat_menu);
        for (int i = 0; i < MenuManager.getInstance().items.size(); i++) {
            final int index = i;
            Button item = new Button(this);
            item.setText(MenuManager.getInstance().items.get(i).title);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MenuManager.getInstance().dispatchSelect(ChatActivity.this, index);
                }
            });
            menu.addView(item);
        }
        findViewById(R.id.xn_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() > 0 && ChatManager.getInstance().sendMessage(key, text, 1) == 0) {
                    input.setText("");
                }
            }
        });
        voice = new VoiceRecordController(this, (FaceRelativeLayout) findViewById(R.id.xn_chat_face));
        ChatSession session = ChatManager.getInstance().getCurrentSession();
        titleView.setText(session.groupId);
        showMessageList(key, session.messages, null, 0);
        ChatManager.getInstance().setChatActivity(this);
        // the engine reports its state and messages afresh to the new window
        ChatCore.getInstance().activateSession(key, ChatManager.getInstance().chatMode);
    }

    @Override
    protected void onDestroy() {
        voice.release();
        if (ChatManager.getInstance().getActivityFor(ChatManager.getInstance().getCurrentSession()) == this) {
            ChatManager.getInstance().setChatActivity(null);
        }
        super.onDestroy();
    }

    /** Status 0 names the serving agent and whether it is online, or says the chat has ended. */
    public void showStatus(String key, int status) {
        ChatSession session = ChatManager.getInstance().getCurrentSession();
        if (status == 0) {
            statusView.setText(session.displayName != null ? "已连接 " + session.formatDisplayName(1, session.displayName) : "会话已结束");
        } else {
            statusView.setText(status > 0 && status < STATUS_TEXTS.length ? STATUS_TEXTS[status] : "");
        }
    }

    public void updateProgress(String progressUrl, int progress, int total, int arg4) {
    }

    /** The engine's error codes (10001 no server configuration, 10003 login timed out). */
    public void updateStateCode(int code) {
        statusView.setText("连接客服失败（" + code + "）");
    }

    /** An agent reported by the engine: the first report of an agent is a notice that it serves. */
    public void showUserInfo(String key, String uid, UserInfoEvent event, boolean visible) {
        if (HttpClient.isKefuId(uid) && !uid.equals(agentUid)) {
            agentUid = uid;
            lines.put("notice:" + notices++, event.nickname + " 为您服务");
            render();
        }
    }

    public void updateUserInfo(String key, String uid, UserInfoEvent event) {
        showUserInfo(key, uid, event, true);
    }

    public void removeUserInfo(String key, String uid, UserInfoEvent event) {
        if (uid.equals(agentUid)) {
            lines.put("notice:" + notices++, event.nickname + " 已离开");
            agentUid = null;
            render();
        }
    }

    public void applySessionConfig(String key, SessionConfig config) {
    }

    public void showMessage(String key, String messageId) {
        render();
    }

    public void removeMessage(String key, String messageId) {
        lines.remove(messageId);
        render();
    }

    /** Adds the list (the history) and the single message, both optional; a known id is updated in place. */
    public void showMessageList(String key, List<ChatMessage> list, ChatMessage message, int isNeedClear) {
        if (list != null) {
            for (ChatMessage m : list) {
                lines.put(m.msgId, m);
            }
        }
        if (message != null) {
            lines.put(message.msgId, message);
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
        for (Object line : lines.values()) {
            if (!(line instanceof ChatMessage)) {
                sb.append("— ").append(line).append(" —\n");
                continue;
            }
            ChatMessage m = (ChatMessage) line;
            String text = m.msgType == 4 ? "[语音]" : m.textMsg;
            if (text != null) {
                sb.append(m.isSelf ? "我" : m.nickname).append("：").append(text)
                        .append(!m.isSelf || m.sendStatus == 2 ? "" : m.sendStatus == 3 ? "（发送失败）" : "（发送中）").append('\n');
            }
        }
        messagesView.setText(sb.toString().trim());
    }
}
