/*
 * Walks the user centre screens of the main account and of two store accounts, checking the shown
 * values and the backend's records after each edit. open() taps a view, builds the screen that the
 * tap started for a result, and remembers its request code. back() later returns that screen's
 * result to its opener under the same code, so a screen must come from open() before back() can
 * close it. tap() and pick() settle the backend after every click. vender() reads the server's own
 * seller record by its id.
 */
package qualador.aijihui.activity.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import kankan.wheel.widget.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import qualador.aijihui.R;
import qualador.aijihui.TestBackend;
import qualador.aijihui.activity.HomeScreensTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qualador.aijihui.TestBackend.text;

/** The user centres, the profiles, the mobile number and the bank account. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    @Rule
    public TestBackend backend = new TestBackend();
    /**
     * Maps each screen built by open() to the request code it was started with; JUnit makes a new
     * instance for every test, so codes never carry over between tests.
     */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();

    /** Taps the view and opens the screen the tap started. */
    private Activity open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        backend.settle();
        // Only screens started for a result are found here; the class to build is loaded from the
        // intent's component name, so any activity can be opened the same way.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        Intent intent = started.intent;
        Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // Kept so that back() can answer under the code the opener asked with.
        requestCodes.put(next, started.requestCode);
        backend.settle();
        return next;
    }

    /** The screen finished: its result goes back to the one that opened it. */
    private void back(Activity done, Activity to) {
        // The screen must already have finished itself, for example after a successful save; its
        // result code and intent are then handed to the opener's onActivityResult.
        assertTrue(done.isFinishing());
        // If done was not built by open(), the lookup yields null and unboxing it throws.
        shadowOf(to).callOnActivityResult(requestCodes.get(done), shadowOf(done).getResultCode(),
                shadowOf(done).getResultIntent());
        backend.settle();
    }

    private void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        backend.settle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private JsonObject vender(int id) {
        for (com.google.gson.JsonElement v : backend.server.data.getAsJsonArray("venders")) {
            // Finds a seller in the backend's venders array by id; returns null when there is
            // none.
            if (v.getAsJsonObject().get("venderId").getAsInt() == id) {
                return v.getAsJsonObject();
            }
        }
        return null;
    }

    /** Picks a row of the wheel in the open picker dialog, then its OK button. */
    private void pick(int wheelId, int row) {
        // Acts on the latest dialog shown, so it must follow the tap that opens the picker.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(wheelId)).setCurrentItem(row);
        dialog.findViewById(R.id.ok_button_id).performClick();
        backend.settle();
    }

    @Test
    public void mainProfileFieldIsEditedAndShown() throws Exception {
        Activity center = open(HomeScreensTest.home("zhuzhanghao"), R.id.user_center_layout);
        // The main account's centre shows the company name, and its profile shows the contact.
        assertEquals("示例回收公司", text(center, R.id.user_name_tv_id));
        Activity profile = open(center, R.id.user_info_layout);
        assertEquals("王经理", text(profile, R.id.contact_name_tv));
        Activity editor = open(profile, R.id.contact_name_layout);
        type(editor, R.id.edit_content_et, "张经理");
        tap(editor, R.id.save_btn_id);
        back(editor, profile);
        assertEquals("张经理", text(profile, R.id.contact_name_tv));
        // The edit reaches the server: seller 1001 now holds the new contact.
        assertEquals("张经理", vender(1001).get("contact").getAsString());
    }

    @Test
    public void emptyOrMalformedProfileEditsAreRefused() throws Exception {
        Activity profile = open(open(HomeScreensTest.home("zhuzhanghao"), R.id.user_center_layout), R.id.user_info_layout);
        Activity editor = open(profile, R.id.contact_email_layout);
        type(editor, R.id.edit_content_et, "main-at-example");
        tap(editor, R.id.save_btn_id);
        // main-at-example is refused with the format toast.
        assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
        type(editor, R.id.edit_content_et, "");
        tap(editor, R.id.save_btn_id);
        // An empty value is refused with its own toast, the editor stays open, and the server
        // keeps the old mail.
        assertEquals("修改内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals("main@example.com", vender(1001).getAsJsonObject("venderDetail").get("mail").getAsString());
    }

    @Test
    public void subCentreShowsTheStoreFiguresAndTheUnreadDot() throws Exception {
        Activity center = open(HomeScreensTest.home("mendian01"), R.id.user_center_layout);
        assertEquals("mendian01", text(center, R.id.user_name_tv_id));
        // mendian01 has an unread message, so the dot shows; the finance prompt also shows, since
        // this account has no bank account yet.
        assertEquals(View.VISIBLE, center.findViewById(R.id.msg_tip_img).getVisibility());
        assertEquals(View.VISIBLE, center.findViewById(R.id.complete_finance_info_tv_id).getVisibility());
        ViewGroup targets = center.findViewById(R.id.targets_list_layout);
        assertEquals(2, targets.getChildCount());
        // Two target rows are listed, and the first reads 3/10.
        assertEquals("3/10", ((TextView) targets.getChildAt(0).findViewById(R.id.current_target_text)).getText());
        // Tapping the question text shows a dialog with this title.
        tap(center, R.id.question_kafee_txt);
        assertEquals("什么是履约金订单？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text)).getText());
        // For a store account, the user name opens the profile, which shows the store and the
        // mobile.
        Activity profile = open(center, R.id.user_name_tv_id);
        assertEquals("东城门店", text(profile, R.id.mendian_name_tv_id));
        assertEquals("13800000002", text(profile, R.id.mobile_tv));
        // an account with no unread message shows no dot
        Activity other = open(HomeScreensTest.home("mendian02"), R.id.user_center_layout);
        assertEquals(View.GONE, other.findViewById(R.id.msg_tip_img).getVisibility());
    }

    @Test
    public void mobileIsChangedWithTheCodeSentToIt() throws Exception {
        Activity profile = open(open(HomeScreensTest.home("mendian01"), R.id.user_center_layout), R.id.user_name_tv_id);
        Activity modify = open(profile, R.id.mobile_layout);
        type(modify, R.id.new_phone_et, "13900001234");
        tap(modify, R.id.send_verify_code_tv);
        // backend.sms returns the code the backend sent to that number, so the save carries the
        // right code.
        type(modify, R.id.verify_code_et, backend.sms("13900001234"));
        tap(modify, R.id.save_btn_id);
        assertEquals("修改手机号成功", ShadowToast.getTextOfLatestToast());
        back(modify, profile);
        assertEquals("13900001234", text(profile, R.id.mobile_tv));
        // Both the screen and seller 2001's record now hold the new number.
        assertEquals("13900001234", vender(2001).get("venderMobile").getAsString());
    }

    @Test
    public void wrongCodeOrTakenMobileIsRefused() throws Exception {
        Activity profile = open(open(HomeScreensTest.home("mendian01"), R.id.user_center_layout), R.id.user_name_tv_id);
        Activity modify = open(profile, R.id.mobile_layout);
        type(modify, R.id.new_phone_et, "13900001234");
        tap(modify, R.id.send_verify_code_tv);
        type(modify, R.id.verify_code_et, "000000");
        tap(modify, R.id.save_btn_id);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the resend countdown runs out
        // the main account's mobile: the code is right, the server refuses the number
        type(modify, R.id.new_phone_et, "13800000001");
        tap(modify, R.id.send_verify_code_tv);
        type(modify, R.id.verify_code_et, backend.sms("13800000001"));
        tap(modify, R.id.save_btn_id);
        // Here the code is right but the save fails, because 13800000001 is the main account's
        // number; the screen stays open and seller 2001 keeps 13800000002.
        assertEquals("修改手机号失败", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
        assertEquals("13800000002", vender(2001).get("venderMobile").getAsString());
    }

    @Test
    public void bankAccountIsCreatedThenUpdated() throws Exception {
        // mendian01 has no account: the bank info screen creates one
        Activity bankInfo = open(open(HomeScreensTest.home("mendian01"), R.id.user_center_layout), R.id.bank_info_layout);
        // The bank info screen's button opens the form for a new account.
        Activity form = open(bankInfo, R.id.complete_bank_info_btn_id);
        type(form, R.id.finance_account_name_et, "李店员");
        type(form, R.id.bank_account_et, "6222020000000008");
        type(form, R.id.confirm_bank_account_et, "6222020000000008");
        tap(form, R.id.bank_name_tv);
        // Row 4 of the bank wheel is 招商银行, stored as bankId 5; row 1 below gives bankId 2, so in
        // this data the id is one more than the row.
        pick(R.id.product_property_wheel_id, 4);
        tap(form, R.id.complete_btn_id);
        back(form, bankInfo);
        assertEquals("招商银行", text(bankInfo, R.id.bank_name_tv));
        // The created account is the first entry in seller 2001's userAccounts.
        JsonObject created = vender(2001).getAsJsonArray("userAccounts").get(0).getAsJsonObject();
        assertEquals("6222020000000008", created.get("bankAccount").getAsString());
        assertEquals(5, created.get("bankId").getAsInt());
        // mendian02's account lacks its bank: the prompt opens the form, which updates it as a company account
        Activity center = open(HomeScreensTest.home("mendian02"), R.id.user_center_layout);
        // The centre's prompt opens the same form, already holding the stored account number, so
        // only the confirmation has to be typed.
        form = open(center, R.id.complete_finance_info_tv_id);
        assertEquals("6222000000000003", text(form, R.id.bank_account_et));
        // The firm radio makes it a company account, stored as accountProperty 2, and a bank
        // region is then needed.
        tap(form, R.id.firm_radio_id);
        type(form, R.id.confirm_bank_account_et, "6222000000000003");
        tap(form, R.id.bank_name_tv);
        pick(R.id.product_property_wheel_id, 1);
        tap(form, R.id.bank_region_layout);
        // Row 1 of the region picker's third wheel gives 西城区 as bankCity.
        pick(R.id.third_wheel_id, 1);
        tap(form, R.id.complete_btn_id);
        back(form, center);
        assertEquals(View.GONE, center.findViewById(R.id.complete_finance_info_tv_id).getVisibility());
        JsonObject updated = vender(2002).getAsJsonArray("userAccounts").get(0).getAsJsonObject();
        // Still one account, so the existing account was updated and no second one was added.
        assertEquals(1, vender(2002).getAsJsonArray("userAccounts").size());
        assertEquals(2, updated.get("bankId").getAsInt());
        assertEquals(2, updated.get("accountProperty").getAsInt());
        assertEquals("西城区", updated.get("bankCity").getAsString());
    }

    @Test
    public void incompleteBankFormIsRefused() throws Exception {
        Activity bankInfo = open(open(HomeScreensTest.home("mendian01"), R.id.user_center_layout), R.id.bank_info_layout);
        Activity form = open(bankInfo, R.id.complete_bank_info_btn_id);
        type(form, R.id.finance_account_name_et, "李店员");
        type(form, R.id.bank_account_et, "6222020000000008");
        type(form, R.id.confirm_bank_account_et, "6222020000000008");
        tap(form, R.id.complete_btn_id);
        // The checks run in order: the bank first, then matching numbers, then the region for a
        // company account.
        assertEquals("请选择银行", ShadowToast.getTextOfLatestToast());
        tap(form, R.id.bank_name_tv);
        pick(R.id.product_property_wheel_id, 0);
        type(form, R.id.confirm_bank_account_et, "6222020000000009");
        tap(form, R.id.complete_btn_id);
        assertEquals("两次输入的银行卡号不一致", ShadowToast.getTextOfLatestToast());
        tap(form, R.id.firm_radio_id);
        tap(form, R.id.complete_btn_id);
        assertEquals("请选择银行所在区域", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // Every refusal keeps the form open, and no account is stored.
        assertEquals(0, vender(2001).getAsJsonArray("userAccounts").size());
    }
}
