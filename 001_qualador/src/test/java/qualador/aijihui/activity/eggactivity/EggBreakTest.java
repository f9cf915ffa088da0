/*
 * Drives the golden-egg screens of a sub account in Robolectric against the server held by the
 * TestBackend rule. The first test follows one path: the home tile opens the egg list, row 1 opens
 * the smash screen for its order, the code sent to the seller's mobile is checked, and an egg is
 * smashed. It then asserts on the red packet and on the server's stored egg, and reopens the same
 * order to see it refused. The second test types keywords into the list's search box and counts
 * adapter rows. `validate` and `amountShown` are shared by both flows.
 */
package qualador.aijihui.activity.eggactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import qualador.aijihui.R;
import qualador.aijihui.TestBackend;
import qualador.aijihui.activity.HomeScreensTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The golden-egg promotion from the sub account's home. */
@RunWith(RobolectricTestRunner.class)
public class EggBreakTest {
    /**
     * JUnit makes a new test instance per method, so each test gets its own backend, and the
     * seeded data the assertions read starts fresh.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /** The handler's check as the user passes it: the code sent to the mobile, or (wrong) another one. */
    private void validate(EggBreakActivity egg, boolean wrong, String toast) {
        // Keeps the code held before the request, so the wait below goes on until a new code
        // arrives; without it, a second call would read the earlier code at once.
        String before = backend.sms("13800000002");
        egg.getVerifyCodeTv.performClick();
        TestBackend.waitFor(() -> backend.sms("13800000002") != null && !backend.sms("13800000002").equals(before));
        String code = backend.sms("13800000002");
        // The wrong entry is "111111", or "222222" when the real code is "111111", so it never
        // equals the code that was sent.
        egg.verifyCodeEt.setText(wrong ? (code.equals("111111") ? "222222" : "111111") : code);
        // Clears earlier toasts, so the wait cannot be met by a toast left from a previous step.
        ShadowToast.reset();
        egg.verifyCodeEt.getRootView().findViewById(R.id.positive_btn).performClick();
        // With no expected toast, success means the code dialog has left the window; otherwise the
        // wait goes on until the latest toast has the expected text.
        TestBackend.waitFor(() -> toast == null ? !egg.verifyCodeEt.isAttachedToWindow() : toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Draws a fresh row view from the adapter and returns null while the row still shows its smash
     * control, else the amount text.
     */
    private static String amountShown(EggBreakListActivity list, int row) {
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        View item = list.adapter.getView(row, null, rows);
        return item.findViewById(R.id.break_egg_tv_id).getVisibility() == View.VISIBLE ? null
                : ((TextView) item.findViewById(R.id.egg_amount_tv_id)).getText().toString();
    }

    @Test
    public void eggSmashedOnceShowsItsAmountAndCannotBeSmashedAgain() {
        Activity home = HomeScreensTest.home("mendian01");
        home.findViewById(R.id.learn_layout).performClick();
        ActivityController<EggBreakListActivity> list = Robolectric.buildActivity(EggBreakListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // The seed gives two eggs: row 0 already smashed with 8.8元, row 1 still to be smashed.
        TestBackend.waitFor(() -> list.get().adapter.getCount() == 2);
        assertEquals("8.8元", amountShown(list.get(), 0));
        assertNull(amountShown(list.get(), 1));

        list.get().adapter.getView(1, null, null).findViewById(R.id.break_egg_tv_id).performClick();
        Intent smash = shadowOf(list.get()).getNextStartedActivity();
        // The smash screen gets the order number of row 1 as the "orderNo" extra.
        assertEquals("VO20261204001", smash.getStringExtra("orderNo"));
        EggBreakActivity egg = Robolectric.buildActivity(EggBreakActivity.class, smash).setup().get();
        // The wrong code leaves the dialog up with a toast, so the right code can then be entered
        // on the same screen.
        validate(egg, true, "您输入的验证码不正确");
        validate(egg, false, null);

        // one of three eggs: the red packet shows the amount drawn from the order's egg rules, a second egg is refused
        egg.egg02FullImg.performClick();
        // Lets the smash request be answered before the second tap, which is refused with a toast
        // because one egg was already smashed.
        backend.settle();
        egg.egg01FullImg.performClick();
        assertEquals("你已经砸过啦！", ShadowToast.getTextOfLatestToast());
        // Advances the main looper 3 seconds so the delayed work posted after the smash runs,
        // showing the broken egg and the red packet dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, egg.egg02BreakImg.getVisibility());
        assertEquals("5.88", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.red_packet_amount_text)).getText().toString());
        // Index 1 of the stored eggs is the one behind list row 1.
        JsonObject stored = backend.server.data.getAsJsonArray("goldenEggs").get(1).getAsJsonObject();
        assertTrue(stored.get("smashed").getAsBoolean());
        assertEquals(5.88, stored.get("amount").getAsDouble(), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.red_packet_cancel).performClick();
        assertTrue(egg.isFinishing());

        // the list shows the egg smashed; opened again for that order, it is refused
        list.pause().resume();
        TestBackend.waitFor(() -> "5.88元".equals(amountShown(list.get(), 1)));
        EggBreakActivity again = Robolectric.buildActivity(EggBreakActivity.class, smash).setup().get();
        validate(again, false, "这个蛋已经被砸了！");
        assertTrue(again.verifyCodeEt.isAttachedToWindow());
    }

    @Test
    public void eachSearchSendsOnlyItsOwnFilter() {
        Activity home = HomeScreensTest.home("mendian01");
        home.findViewById(R.id.learn_layout).performClick();
        EggBreakListActivity list = Robolectric.buildActivity(EggBreakListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        TestBackend.waitFor(() -> list.adapter.getCount() == 2);
        search(list, "VO20261205001");
        assertEquals(1, list.adapter.getCount());
        // the seller's mobile finds both eggs, not only the order searched before
        search(list, "13800000002");
        assertEquals(2, list.adapter.getCount());
        // a mobile with no eggs leaves the list empty
        search(list, "13900000009");
        assertEquals(0, list.adapter.getCount());
    }

    /**
     * Sets the keyword, taps search and settles, so the adapter count reflects only this search's
     * answer.
     */
    private void search(EggBreakListActivity list, String keyword) {
        ((EditText) list.findViewById(R.id.search_content_et_id)).setText(keyword);
        list.findViewById(R.id.search_btn_id).performClick();
        backend.settle();
    }
}
