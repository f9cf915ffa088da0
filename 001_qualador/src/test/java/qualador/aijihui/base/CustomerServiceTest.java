/*
 * Opens the customer service chat from the order list's home menu after a real login, and checks
 * what the chat window shows against what the backend's chat service heard. openChat() runs the
 * login screen until it finishes, then builds the order list, opens its popup menu, and builds the
 * chat screen from the intent the menu item starts. The local waitFor() moves the looper and real
 * time on together, and tests wait on the window's status or messages before they act.
 * backend.chat lists each message it received in heard(), and it can be stopped before the chat
 * opens.
 */
package qualador.aijihui.base;

import android.app.Activity;
import android.content.Intent;
import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.activity.ValuationActivity;
import cn.xiaoneng.session2.ChatManager;
import cn.xiaoneng.uiview.FaceRelativeLayout;
import qualador.aijihui.Microphone;
import qualador.aijihui.R;
import qualador.aijihui.TestBackend;
import qualador.aijihui.activity.LoginActivity;
import qualador.aijihui.activity.ordermanager.MainAccountOrderListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qualador.aijihui.TestBackend.text;

/** The home menu's 客服: the chat window, connected through the chat engine to the chat service replacement. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /** Logged in, on the order list: home button, then 客服 in its menu. */
    private ChatActivity openChat() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account_et_id)).setText("zhuzhanghao");
        ((EditText) login.findViewById(R.id.password_et_id)).setText("abc123");
        login.findViewById(R.id.login_btn_id).performClick();
        // Login must finish before the order list is built.
        TestBackend.waitFor(login::isFinishing);
        Activity orders = Robolectric.buildActivity(MainAccountOrderListActivity.class).setup().get();
        orders.findViewById(R.id.home_button_id).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Intents started earlier, such as the one from login, are cleared, so the next one taken
        // is the one the chat item starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        menu.getContentView().findViewById(R.id.kefu_layout_id).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
    }

    /** Runs the main looper, its clock going on with real time (the engine ticks every second). */
    private static void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall time are allowed, after which the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each pass advances the virtual clock by 50 ms and then sleeps 50 ms, so posted tasks
            // and real time both move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                throw new AssertionError(e);
            }
        }
    }

    private void send(ChatActivity chat, String message) {
        ((EditText) chat.findViewById(R.id.xn_chat_input)).setText(message);
        chat.findViewById(R.id.xn_chat_send).performClick();
    }

    @Test
    public void opensConnectedToAnAgentWhoGreets() {
        ChatActivity chat = openChat();
        // The agent sends the greeting once the chat is connected.
        waitFor(() -> text(chat, R.id.xn_chat_messages).contains("客服小爱：您好，我是客服小爱，请问有什么可以帮您？"));
        assertEquals("联系客服", text(chat, R.id.xn_chat_title));
        assertEquals("已连接 客服小爱（在线）", text(chat, R.id.xn_chat_status));
        assertTrue(text(chat, R.id.xn_chat_messages).startsWith("— 客服小爱 为您服务 —"));
    }

    @Test
    public void aSentTextReachesTheAgentAndItsReplyShows() {
        ChatActivity chat = openChat();
        waitFor(() -> text(chat, R.id.xn_chat_status).startsWith("已连接"));
        send(chat, "我的订单什么时候检测？");
        waitFor(() -> text(chat, R.id.xn_chat_messages).contains("客服小爱：您说的是“我的订单什么时候检测？”"));
        assertTrue(text(chat, R.id.xn_chat_messages).contains("我：我的订单什么时候检测？\n"));
        // Sending clears the input, and the service heard the text as its first message.
        assertEquals("", text(chat, R.id.xn_chat_input));
        assertEquals("我的订单什么时候检测？", backend.chat.heard().get(0));
    }

    @Test
    public void anEvaluationTheAgentAsksForIsSentAndThanked() {
        ChatActivity chat = openChat();
        waitFor(() -> text(chat, R.id.xn_chat_status).startsWith("已连接"));
        send(chat, "好的");
        waitFor(() -> text(chat, R.id.xn_chat_messages).contains("客服小爱：您说的是“好的”"));
        // the agent then asks for an evaluation, which the menu's 评价 waits for
        waitFor(() -> ChatManager.getInstance().getCurrentSession().evaluateState == 1);
        // Cleared so that the next started intent is the one the 评价 entry starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ViewGroup menu = (ViewGroup) chat.findViewById(R.id.xn_chat_menu);
        // Menu entries are matched by their text, and each child is cast to TextView.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i)).getText().toString().equals("评价")) {
                menu.getChildAt(i).performClick();
            }
        }
        Intent valuation = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ValuationActivity.class.getName(), valuation.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(ValuationActivity.class, valuation).setup().get();
        ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).performClick();
        waitFor(() -> text(chat, R.id.xn_chat_messages).contains("客服小爱：感谢您的评价，再见！\n— 客服小爱 已离开 —"));
        // The service records the evaluation as "[评价]".
        assertTrue(backend.chat.heard().contains("[评价]"));
    }

    @Test
    @Config(shadows = Microphone.class)
    public void aHeldTalkButtonRecordsAndSendsTheVoiceWhichTheServiceKeeps() {
        // Recording needs these permissions and mounted external storage, and both are set before
        // the chat opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ChatActivity chat = openChat();
        waitFor(() -> text(chat, R.id.xn_chat_status).startsWith("已连接"));
        View talk = ((FaceRelativeLayout) chat.findViewById(R.id.xn_chat_face)).recordButton;
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        long end = System.currentTimeMillis() + 1500;
        // The button is held for 1.5 s of real time while the looper runs, matching the 1500 event
        // time of the release.
        waitFor(() -> System.currentTimeMillis() > end);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor(() -> text(chat, R.id.xn_chat_messages).contains("客服小爱：收到您的语音（"));
        assertTrue(text(chat, R.id.xn_chat_messages).contains("我：[语音]\n"));
        // The voice reaches the service as a message that starts with [语音].
        assertTrue(backend.chat.heard().get(0).startsWith("[语音]"));
    }

    @Test
    public void withTheServiceDownTheWindowShowsTheEngineWaitingAndTextStaysUnsent() throws Exception {
        // The service is stopped before the chat opens, so the engine never connects.
        backend.chat.stop();
        ChatActivity chat = openChat();
        waitFor(() -> text(chat, R.id.xn_chat_status).equals("正在连接客服…"));
        send(chat, "有人吗？");
        // Three more virtual seconds pass, yet the message stays marked as sending and the status
        // does not change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("我：有人吗？（发送中）", text(chat, R.id.xn_chat_messages));
        assertEquals("正在连接客服…", text(chat, R.id.xn_chat_status));
    }
}
