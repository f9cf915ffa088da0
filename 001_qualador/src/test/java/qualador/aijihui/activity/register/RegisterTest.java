/*
 * Walks the registration of a main account through its screens with Robolectric and the
 * TestBackend rule. The steps are the mobile and SMS code with the contract accepted, the profile
 * form with its region dialog, the tip about an invitation code, and the bank details.
 * fillUpToFinance stops just before the final submit, so tests can choose an account name that is
 * free or already taken. Other tests check the refusal of a taken mobile and of a wrong code, and
 * that the contract's web page asks before sharing the location.
 */
package qualador.aijihui.activity.register;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import qualador.aijihui.R;
import qualador.aijihui.TestBackend;
import qualador.aijihui.activity.LoginActivity;
import qualador.aijihui.activity.MainAccountActivity;
import qualador.aijihui.activity.common.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static qualador.aijihui.TestBackend.text;

/** Registering a main account from the login screen's link, and the refusals on the way. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Rule
    public TestBackend backend = new TestBackend();

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private RegisterActivity openRegister() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register_tv_id).performClick();
        return Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Mobile, SMS code, contract, the profile (region from the wheels) and the bank; the finance screen, not yet sent. */
    private RegisterFinanceInfoActivity fillUpToFinance(String mobile, String account) {
        RegisterActivity register = openRegister();
        type(register, R.id.register_activity_et_phone, mobile);
        // The availability check runs as the mobile is typed, so the code is requested only after
        // its acceptance toast has shown.
        TestBackend.waitFor(() -> "手机号可以使用".equals(ShadowToast.getTextOfLatestToast()));
        register.findViewById(R.id.get_vercode_txt_id).performClick();
        backend.settle();
        // The code typed is the one the backend recorded for this mobile, so the request above
        // must have settled first.
        type(register, R.id.register_activity_et_vercode, backend.sms(mobile));
        ((CheckBox) register.findViewById(R.id.agree_cb_id)).setChecked(true);
        register.findViewById(R.id.next_btn_id).performClick();
        backend.settle();
        PartnerProfileCertiNextActivity profile = Robolectric.buildActivity(PartnerProfileCertiNextActivity.class,
                shadowOf(register).getNextStartedActivity()).setup().get();
        backend.settle();
        type(profile, R.id.account_name_et, account);
        type(profile, R.id.psd_name_et, "abc12345");
        type(profile, R.id.confirm_psd_name_et, "abc12345");
        type(profile, R.id.contact_name_et, "赵经理");
        type(profile, R.id.zhiwu_name_et, "经理");
        type(profile, R.id.email_name_et, "zhao@example.com");
        type(profile, R.id.company_name_et, "焕新回收有限公司");
        type(profile, R.id.yyzz_name_et, "91440305000000003X");
        type(profile, R.id.legal_name_et, "赵总");
        type(profile, R.id.legal_phone_et, "13900000077");
        type(profile, R.id.detail_address_name_et, "科技园1号");
        type(profile, R.id.shop_count_et, "2");
        // The region dialog is confirmed without turning any wheel, so the first entry of each
        // wheel is taken. This field shows the region without the trailing space that the review
        // screen's text has.
        profile.findViewById(R.id.region_name_et).performClick();
        backend.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button_id).performClick();
        assertEquals("北京 北京市 东城区", text(profile, R.id.region_name_et));
        // a confirmation that differs from the password is refused
        type(profile, R.id.confirm_psd_name_et, "abc12346");
        profile.findViewById(R.id.next_btn_id).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        // The matching confirmation is restored before the next tap, so that the flow can go on to
        // the tip dialog.
        type(profile, R.id.confirm_psd_name_et, "abc12345");
        profile.findViewById(R.id.next_btn_id).performClick();
        // no invitation code: the tip's "继续" goes on to the bank account
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        RegisterFinanceInfoActivity finance = Robolectric.buildActivity(RegisterFinanceInfoActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        backend.settle();
        finance.findViewById(R.id.personal_radio_id).performClick();
        type(finance, R.id.finance_account_name_et, "赵总");
        type(finance, R.id.bank_account_et, "6222000000000088");
        // As with the region, the bank dialog is confirmed at its first entry.
        finance.findViewById(R.id.bank_name_tv).performClick();
        backend.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button_id).performClick();
        assertEquals("中国工商银行", text(finance, R.id.bank_name_tv));
        // The finance screen is returned unsent, so each test decides when to submit and which
        // result or refusal to expect.
        return finance;
    }

    @Test
    public void registeredAccountShowsForReviewAndLogsIn() {
        RegisterFinanceInfoActivity finance = fillUpToFinance("13900000088", "huanxin01");
        // Submitting sends the whole registration; the next screen starts only if the server
        // accepts it.
        finance.findViewById(R.id.complete_btn_id).performClick();
        backend.settle();
        RegisterPartenerCompleteActivity complete = Robolectric.buildActivity(RegisterPartenerCompleteActivity.class,
                shadowOf(finance).getNextStartedActivity()).setup().get();
        backend.settle();
        // A new registration shows as pending review, together with the profile and bank values
        // given above.
        assertEquals("待审核", text(complete, R.id.vender_type_tv_id));
        assertEquals("焕新回收有限公司", text(complete, R.id.company_name_tv));
        assertEquals("北京 北京市 东城区 ", text(complete, R.id.region_name_tv));
        assertEquals("中国工商银行", text(complete, R.id.bank_tv));

        // The new account and password log straight in to the main account screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.account_et_id, "huanxin01");
        type(login, R.id.password_et_id, "abc12345");
        login.findViewById(R.id.login_btn_id).performClick();
        TestBackend.waitFor(login::isFinishing);
        assertEquals(MainAccountActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contractPageAsksBeforeSharingTheLocation() {
        RegisterActivity register = openRegister();
        register.findViewById(R.id.contract_tv_id).performClick();
        WebViewActivity contract = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(register).getNextStartedActivity()).setup().get();
        WebView page = contract.findViewById(R.id.webView);
        // a page's location request waits for the user's answer
        List<Boolean> granted = new ArrayList<>();
        // The callback records each answer it receives, so the list shows whether the prompt was
        // answered and how.
        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt(page.getUrl(),
                (origin, allow, retain) -> granted.add(allow));
        // Nothing is granted or refused before the dialog is answered.
        assertEquals("[]", granted.toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Tapping the negative button refuses the request; the wait ends once the callback has
        // run, and the recorded answer is false.
        TestBackend.waitFor(() -> !granted.isEmpty());
        assertEquals("[false]", granted.toString());
    }

    @Test
    public void takenMobileAndWrongCodeAreRefused() {
        RegisterActivity register = openRegister();
        type(register, R.id.register_activity_et_phone, "13800000001");
        backend.settle();
        register.findViewById(R.id.get_vercode_txt_id).performClick();
        backend.settle();
        assertEquals("该手机号已经注册过", ShadowToast.getTextOfLatestToast());
        // No code is recorded for a mobile that is already registered, because the request is
        // refused.
        assertNull(backend.sms("13800000001"));

        type(register, R.id.register_activity_et_phone, "13900000088");
        backend.settle();
        register.findViewById(R.id.get_vercode_txt_id).performClick();
        backend.settle();
        // A hand-typed code is refused, and the register screen starts nothing.
        type(register, R.id.register_activity_et_vercode, "111111");
        ((CheckBox) register.findViewById(R.id.agree_cb_id)).setChecked(true);
        register.findViewById(R.id.next_btn_id).performClick();
        backend.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void takenAccountIsRefusedOnSubmit() {
        // The account name is one the backend already holds, the one the other tests log in with,
        // so the final submit is refused and no next screen starts.
        RegisterFinanceInfoActivity finance = fillUpToFinance("13900000088", "zhuzhanghao");
        finance.findViewById(R.id.complete_btn_id).performClick();
        backend.settle();
        assertEquals("该账号已存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(finance).getNextStartedActivity());
    }
}
