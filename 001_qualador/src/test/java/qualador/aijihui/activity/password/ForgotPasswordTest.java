/*
 * Drives the forgotten-password flow with Robolectric against the TestBackend rule. The login
 * screen's link opens the validate screen, a known mobile leads on to the reset screen, and the
 * reset screen takes an SMS code and the new password twice. Each hop builds the next activity
 * from the intent the previous one started, so the helpers must run in that order. One test checks
 * that the new password then logs in; the other checks that an unknown mobile, mismatched
 * passwords and a wrong code each leave the user where they are.
 */
package qualador.aijihui.activity.password;

import android.app.Activity;
import android.content.Intent;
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
import qualador.aijihui.activity.MainAccountActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A forgotten password reset with the SMS code, from the login screen's link. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Sets the text of the EditText with this id; a view of any other type fails with a class cast
     * exception.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private ValidateAccountActivity openValidate() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_password_tv_id).performClick();
        return Robolectric.buildActivity(ValidateAccountActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private ResetPsdActivity openReset(String mobile) {
        ValidateAccountActivity validate = openValidate();
        type(validate, R.id.user_mobile_et_id, mobile);
        validate.findViewById(R.id.next_btn_id).performClick();
        // The condition peeks at the started intent rather than taking it, so it is still queued
        // for the getNextStartedActivity call below.
        TestBackend.waitFor(() -> shadowOf(validate).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ResetPsdActivity.class, shadowOf(validate).getNextStartedActivity()).setup().get();
    }

    /** Submits the form and waits for its outcome: this toast, or (null) the screen closing. */
    private void submit(ResetPsdActivity reset, String code, String password, String again, String toast) {
        type(reset, R.id.vercode_et, code);
        type(reset, R.id.new_password_et_id, password);
        type(reset, R.id.new_password_again_et_id, again);
        reset.findViewById(R.id.next_btn_id).performClick();
        // A null toast means success is expected, so the wait ends when the screen finishes;
        // otherwise it ends once the latest toast matches the given text.
        TestBackend.waitFor(() -> toast == null ? reset.isFinishing() : toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resetPasswordWorksAtTheNextLogin() {
        ResetPsdActivity reset = openReset("13800000001");
        // The code held before the tap is kept so that the wait below ends only once a new code
        // has arrived, and the code typed is that fresh one.
        String first = backend.sms("13800000001");
        reset.findViewById(R.id.get_vercode_txt_id).performClick();
        TestBackend.waitFor(() -> !first.equals(backend.sms("13800000001")));
        submit(reset, backend.sms("13800000001"), "reset888", "reset888", null);
        Intent next = shadowOf(reset).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        type(login, R.id.account_et_id, "zhuzhanghao");
        type(login, R.id.password_et_id, "reset888");
        login.findViewById(R.id.login_btn_id).performClick();
        TestBackend.waitFor(login::isFinishing);
        assertEquals(MainAccountActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownMobileWrongCodeAndDifferingPasswordsAreRefused() {
        ValidateAccountActivity validate = openValidate();
        type(validate, R.id.user_mobile_et_id, "13900000001");
        validate.findViewById(R.id.next_btn_id).performClick();
        TestBackend.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // The validate screen starts nothing for an unregistered mobile, so the user stays on it.
        assertNull(shadowOf(validate).getNextStartedActivity());

        ResetPsdActivity reset = openReset("13800000001");
        String code = backend.sms("13800000001");
        submit(reset, code, "reset888", "reset889", "两次输入的密码不一致");
        // Picks a code that surely differs from the one sent: if the sent code is 111111 it types
        // 222222, otherwise it types 111111.
        submit(reset, code.equals("111111") ? "222222" : "111111", "reset888", "reset888", "验证码错误");
        assertNull(shadowOf(reset).getNextStartedActivity());
    }
}
