/*
 * Checks that the message centre of a sub account opens the screen each message points to and
 * marks messages read. The flow starts at the home tile, goes to the sub user centre (whose unread
 * mark must first show), then to the message list. The helper `open` taps a row, waits for the
 * started intent and consumes it. After that, the server's stored messages and the reloaded user
 * centre are checked. The user centre controller is kept so it can be paused and resumed to
 * reload.
 */
package qualador.aijihui.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import qualador.aijihui.R;
import qualador.aijihui.TestBackend;
import qualador.aijihui.activity.HomeScreensTest;
import qualador.aijihui.activity.LearnActivity;
import qualador.aijihui.activity.deliverymanager.DeliveryManagerActivity;
import qualador.aijihui.activity.ordermanager.OrderDetailActivity;
import qualador.aijihui.activity.usercenter.SubUserCenterActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The message centre from the sub account's user centre. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /** Taps the message row and returns the screen it opens. */
    private static Intent open(MessageCenterActivity messages, ListView list, int row) {
        // Draws the row fresh from the adapter and taps it. The wait covers a start that may
        // follow a server reply, and getNextStartedActivity consumes the intent, so each call sees
        // only the screen its own tap opened.
        messages.messageAdapter.getView(row, null, list).performClick();
        TestBackend.waitFor(() -> shadowOf(messages).peekNextStartedActivity() != null);
        return shadowOf(messages).getNextStartedActivity();
    }

    @Test
    public void openingAMessageMarksItReadAndLandsOnItsScreen() {
        Activity home = HomeScreensTest.home("mendian01");
        home.findViewById(R.id.user_center_layout).performClick();
        ActivityController<SubUserCenterActivity> centre = Robolectric.buildActivity(SubUserCenterActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        View unread = centre.get().findViewById(R.id.msg_tip_img);
        // The seed holds unread messages, so the mark must show before any message is opened.
        TestBackend.waitFor(() -> unread.getVisibility() == View.VISIBLE);

        centre.get().findViewById(R.id.my_message_layout).performClick();
        MessageCenterActivity messages = Robolectric.buildActivity(MessageCenterActivity.class,
                shadowOf(centre.get()).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The seed gives five messages; row 0 is the order inspection message.
        TestBackend.waitFor(() -> messages.messageAdapter.getCount() == 5);
        assertEquals("订单VO20261204001检测完成，请尽快确认调价", ((TextView) messages.messageAdapter.getView(0, null, list)
                .findViewById(R.id.message_info_et)).getText().toString());

        // an order message opens its order, an invoice message the deliveries, a learning message the learning page
        Intent order = open(messages, list, 0);
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("VO20261204001", order.getStringExtra("vender_order_no"));
        // Row 1 opens the deliveries and row 3 the learning page; rows 2 and 4 are not opened.
        assertEquals(DeliveryManagerActivity.class.getName(), open(messages, list, 1).getComponent().getClassName());
        assertEquals(LearnActivity.class.getName(), open(messages, list, 3).getComponent().getClassName());

        // the server holds the message read, and the user centre's unread mark goes
        for (JsonElement m : backend.server.data.getAsJsonArray("messages")) {
            assertEquals(2, m.getAsJsonObject().get("status").getAsInt());
        }
        // Resuming the user centre reloads the unread state, so the mark hides.
        centre.pause().resume();
        TestBackend.waitFor(() -> unread.getVisibility() == View.GONE);
    }
}
