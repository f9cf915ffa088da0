/*
 * Checks changing the password from the settings screen with Robolectric against the TestBackend
 * rule. Each test first logs in with the current password, opens the change screen from settings
 * and submits the three fields. It then tries logging in with the old and new passwords to see
 * which one the server now accepts.
 */
package qualador.aijihui.activity.password;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import qualador.aijihui.R;
import qualador.aijihui.TestBackend;
import qualador.aijihui.activity.LoginActivity;
import qualador.aijihui.activity.SettingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changing the password from the settings; the old one is checked, the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordTest {
    @Rule
    public TestBackend backend = new TestBackend();

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reports whether a login succeeded. The toast count is taken before the tap, so the wait ends
     * either when the login screen finishes or when any new toast appears, as a refusal does; with
     * 3 toasts already shown, for example, it waits for the count to reach 4.
     */
    private boolean logIn(String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.account_et_id, "zhuzhanghao");
        type(login, R.id.password_et_id, password);
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.login_btn_id).performClick();
        TestBackend.waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return login.isFinishing();
    }

    private ModifyPasswordActivity openFromSettings() {
        // The change screen is reached only after a successful login, so a failure here stops the
        // test before any form is used.
        assertTrue(logIn("abc123"));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.modify_psd_layout).performClick();
        return Robolectric.buildActivity(ModifyPasswordActivity.class, shadowOf(settings).getNextStartedActivity())
                .setup().get();
    }

    private void save(ModifyPasswordActivity modify, String old, String password, String again) {
        type(modify, R.id.original_password_et_id, old);
        type(modify, R.id.new_password_et_id, password);
        type(modify, R.id.new_password_again_et_id, again);
        modify.findViewById(R.id.save_button_id).performClick();
        // Settling rather than waiting on a condition lets the caller read the latest toast and
        // the finishing state right afterwards.
        backend.settle();
    }

    @Test
    public void newPasswordWorksAtTheNextLogin() {
        ModifyPasswordActivity modify = openFromSettings();
        save(modify, "abc123", "newpass88", "newpass88");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(modify.isFinishing());
        assertFalse(logIn("abc123"));
        assertTrue(logIn("newpass88"));
    }

    @Test
    public void wrongOldPasswordAndDifferingNewOnesAreRefused() {
        ModifyPasswordActivity modify = openFromSettings();
        save(modify, "abc123", "newpass88", "newpass89");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        save(modify, "wrong123", "newpass88", "newpass88");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        // Both refusals leave the screen open and the old password unchanged, as the login below
        // confirms.
        assertFalse(modify.isFinishing());
        assertTrue(logIn("abc123"));
    }
}
