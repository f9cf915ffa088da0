/*
 * Logs each seeded account in through LoginActivity and checks the intent it starts, the vender
 * kept in DataManager, the counts the sub home fetches, and the error shown for a bad password.
 * logIn waits until the login either finishes or shows a toast, so success and failure both end
 * the wait. The sub-account test then edits the server's data and pauses and resumes the screen to
 * see a count disappear.
 */
package qualador.aijihui.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import qualador.aijihui.R;
import qualador.aijihui.TestBackend;
import qualador.aijihui.util.DataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher's login routes each account type to its home screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Returns null when login started nothing, as with a wrong password.
     */
    private Intent logIn(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.account_et_id)).setText(account);
        ((EditText) login.findViewById(R.id.password_et_id)).setText(password);
        login.findViewById(R.id.login_btn_id).performClick();
        // Waiting on a toast as well lets a failed login, which stays open, end the wait.
        TestBackend.waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void mainAccountReachesMainAccountHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = logIn(login, "zhuzhanghao", "abc123");
        assertEquals(MainAccountActivity.class.getName(), next.getComponent().getClassName());
        // After login, the DataManager singleton holds the account's vender, and 1001 is this main
        // account's id on the backend.
        assertEquals(1001, DataManager.getInstance().getVender().getVenderId().intValue());
        MainAccountActivity home = Robolectric.buildActivity(MainAccountActivity.class, next).setup().get();
        assertEquals("易换机", ((TextView) home.findViewById(R.id.title_text_id)).getText().toString());
    }

    @Test
    public void subAccountReachesSubAccountHomeWithCounts() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = logIn(login, "mendian01", "abc123");
        assertEquals(SubAccountActivity.class.getName(), next.getComponent().getClassName());
        // The controller is kept so the screen can be paused and resumed later in the test.
        ActivityController<SubAccountActivity> screen = Robolectric.buildActivity(SubAccountActivity.class, next).setup();
        SubAccountActivity home = screen.get();
        // the wait-check and inspection-failed counts are badges over their tiles' images
        TestBackend.waitFor(() -> "1".equals(badgeText(home, R.id.wait_check_img))
                && "1".equals(badgeText(home, R.id.inspection_fail_img)));
        // once the order is checked, the home shows no wait-check badge when it comes back
        for (JsonElement order : backend.server.data.getAsJsonArray("orders")) {
            // Marking this order SUCCESS edits the server's data in place, so the next fetch
            // counts no order waiting for check.
            if ("VO20261203001".equals(order.getAsJsonObject().get("venderOrderNo").getAsString())) {
                order.getAsJsonObject().addProperty("venderOrderStatus", "SUCCESS");
            }
        }
        // Pausing and resuming brings the screen back to the foreground, which makes it fetch its
        // counts again. settle lets that fetch be answered before the badge is read.
        screen.pause().resume();
        backend.settle();
        // Null means no visible view of the checked class is left beside the image.
        assertNull(badgeText(home, R.id.wait_check_img));
    }

    /**
     * Same search as HomeScreensTest.badgeText, written here with fully qualified types.
     */
    private static String badgeText(android.app.Activity activity, int imageId) {
        android.view.ViewGroup parent = (android.view.ViewGroup) activity.findViewById(imageId).getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof com.d.a.a_2 && parent.getChildAt(i).getVisibility() == android.view.View.VISIBLE) {
                return ((TextView) parent.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void wrongPasswordShowsServerErrorAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = logIn(login, "zhuzhanghao", "wrong");
        // The login neither starts nor finishes, and the toast shows the server's error text.
        assertNull(next);
        assertFalse(login.isFinishing());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }
}
