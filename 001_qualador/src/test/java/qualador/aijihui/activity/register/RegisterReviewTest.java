/*
 * Verifies that the profile screen shown after registration edits the account on the server. Each
 * field is changed through a single-value editor or the region wheel dialog, and the screen then
 * shows the new value. A fresh login and a newly built profile screen then read the same values
 * back. The edit helper links a screen and its editor by hand, because the editor is built
 * separately and its result is not delivered on its own. backend.settle follows each step so that
 * server replies are applied before the assertions.
 */
package qualador.aijihui.activity.register;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import kankan.wheel.widget.WheelView;
import qualador.aijihui.R;
import qualador.aijihui.TestBackend;
import qualador.aijihui.activity.LoginActivity;
import qualador.aijihui.activity.usercenter.ModifyKAHeadSingleInfoActivity;
import qualador.aijihui.activity.usercenter.ModifyUserInfoActivity;
import qualador.aijihui.util.DataManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static qualador.aijihui.TestBackend.text;

/** The profile shown after registering; each edit is saved and read back from the server. */
@RunWith(RobolectricTestRunner.class)
public class RegisterReviewTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /** Taps a row, types into its editor, saves, and hands the editor's result back. */
    private void edit(Activity screen, int row, String value) {
        screen.findViewById(row).performClick();
        // The intent is taken together with its request, so it can both build the editor and route
        // the result back.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        Activity editor = Robolectric.buildActivity(ModifyKAHeadSingleInfoActivity.class, started.intent).setup().get();
        ((EditText) editor.findViewById(R.id.edit_content_et)).setText(value);
        editor.findViewById(R.id.save_btn_id).performClick();
        backend.settle();
        // The editor's result code and intent are handed to the screen as if the editor had
        // returned; the second settle lets the screen's refresh finish before the caller asserts.
        shadowOf(screen).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        backend.settle();
    }

    private void logIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account_et_id)).setText("zhuzhanghao");
        ((EditText) login.findViewById(R.id.password_et_id)).setText("abc123");
        login.findViewById(R.id.login_btn_id).performClick();
        TestBackend.waitFor(login::isFinishing);
    }

    @Test
    public void editsAreSavedAndShown() {
        logIn();
        // The profile screen is opened with the account's vender from DataManager, read after the
        // login above.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RegisterPartenerCompleteActivity.class)
                .putExtra("vender", DataManager.getInstance().getVender());
        RegisterPartenerCompleteActivity profile = Robolectric.buildActivity(RegisterPartenerCompleteActivity.class, open)
                .setup().get();
        backend.settle();
        // The region text ends with a space after the district, so the expected strings keep that
        // space.
        assertEquals("北京 北京市 东城区 ", text(profile, R.id.region_name_tv));
        assertEquals("中国工商银行", text(profile, R.id.bank_tv));

        edit(profile, R.id.company_name_layout, "焕新二手机回收有限公司");
        edit(profile, R.id.bank_account_holder_layout, "王某某");
        assertEquals("焕新二手机回收有限公司", text(profile, R.id.company_name_tv));
        assertEquals("王某某", text(profile, R.id.bank_account_holder_tv));

        profile.findViewById(R.id.top_user_info_layout_id).performClick();
        ModifyUserInfoActivity userInfo = Robolectric.buildActivity(ModifyUserInfoActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        // The contact name lives on the user info screen reached from the profile header; the same
        // helper works there because it takes any activity.
        edit(userInfo, R.id.contact_name_layout, "钱经理");
        assertEquals("钱经理", text(userInfo, R.id.contact_name_tv));

        profile.findViewById(R.id.region_layout).performClick();
        backend.settle();
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.main_wheel_id)).setCurrentItem(1);
        backend.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button_id).performClick();
        backend.settle();
        assertEquals("上海 上海市 黄浦区 ", text(profile, R.id.region_name_tv));

        // logged in again, the account as the server now holds it
        logIn();
        // Built without the vender extra, this screen shows what it loads for the account just
        // logged in, so the values come back from the server rather than from the earlier screen.
        RegisterPartenerCompleteActivity reread = Robolectric.buildActivity(RegisterPartenerCompleteActivity.class).setup().get();
        backend.settle();
        assertEquals("焕新二手机回收有限公司", text(reread, R.id.company_name_tv));
        assertEquals("王某某", text(reread, R.id.bank_account_holder_tv));
        assertEquals("钱经理", text(reread, R.id.contact_name_tv));
        assertEquals("上海 上海市 黄浦区 ", text(reread, R.id.region_name_tv));

        profile.findViewById(R.id.quit_btn_id).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
