/*
 * Works with the main account zhuzhanghao's sub accounts against the test backend: listing them,
 * adding one through AddChildAccountActivity, disabling one from its row, and editing detail
 * fields. listScreen() logs in, opens the list from the home tile and settles its requests. rows()
 * builds each adapter row afresh and keeps only rows with an account name view. Server state is
 * read from backend.server.data. Results from child screens are handed back by hand with
 * receiveResult, using the intent that started them.
 */
package qualador.aijihui.activity.accountmanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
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

import java.util.ArrayList;
import java.util.List;

import qualador.aijihui.R;
import qualador.aijihui.TestBackend;
import qualador.aijihui.activity.LoginActivity;
import qualador.aijihui.activity.SubAccountActivity;
import qualador.aijihui.activity.usercenter.ModifyKABranchSingleInfoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static qualador.aijihui.activity.HomeScreensTest.home;
import static org.robolectric.Shadows.shadowOf;

/** A main account's sub accounts: list, add (then log in), disable, edit. */
@RunWith(RobolectricTestRunner.class)
public class SubAccountTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Builds the activity the given one started last, typed as requested; reading it consumes the
     * intent.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * Used by tests that never need to pause and resume the list.
     */
    private SubAccountListActivity list() {
        return listScreen().get();
    }

    private ActivityController<SubAccountListActivity> listScreen() {
        Activity home = home("zhuzhanghao");
        home.findViewById(R.id.child_account_layout).performClick();
        ActivityController<SubAccountListActivity> list = Robolectric.buildActivity(SubAccountListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // settle lets the list's first load be answered before rows are read.
        backend.settle();
        return list;
    }

    /** The rows the list shows (its adapter may add a header row). */
    private static List<View> rows(Activity list) {
        // The pull-to-refresh view wraps the ListView whose adapter supplies the rows.
        ListView view = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position. Rows
            // without account_name_tv_id, such as a header, are skipped, so positions in the
            // result differ from adapter positions.
            View row = view.getAdapter().getView(i, null, view);
            if (row.findViewById(R.id.account_name_tv_id) != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static String account(View row) {
        return ((TextView) row.findViewById(R.id.account_name_tv_id)).getText().toString();
    }

    private static List<String> accounts(Activity list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            names.add(account(row));
        }
        return names;
    }

    /**
     * Fails with an AssertionError naming the account when no row shows it, instead of returning
     * null.
     */
    private static View row(Activity list, String account) {
        for (View row : rows(list)) {
            if (account.equals(account(row))) {
                return row;
            }
        }
        throw new AssertionError("no row " + account);
    }

    /**
     * Returns null when the server has no vender with that account.
     */
    private JsonObject vender(String account) {
        for (JsonElement v : backend.server.data.getAsJsonArray("venders")) {
            if (account.equals(v.getAsJsonObject().get("venderAccount").getAsString())) {
                return v.getAsJsonObject();
            }
        }
        return null;
    }

    /** Fills the add form; the account field is checked with the server as it loses focus. */
    private void fill(AddChildAccountActivity add, String account, String mobile, boolean pickStore) {
        // The name is typed while its field has focus, and then focus moves to the phone field.
        // That focus loss is what sends the name check, so the order of these steps matters.
        EditText name = (EditText) add.findViewById(R.id.account_name_et);
        name.requestFocus();
        name.setText(account);
        add.findViewById(R.id.phone_et).requestFocus();
        ((EditText) add.findViewById(R.id.phone_et)).setText(mobile);
        ((EditText) add.findViewById(R.id.name_et)).setText("周店员");
        // settle answers the name check before the store picker is opened.
        backend.settle();
        if (pickStore) {
            add.findViewById(R.id.store_name_et).performClick();
            backend.settle();
            // The store picker is the latest dialog, and its ok button keeps the selection it
            // opened with, which the add test reads back from store_name_et.
            Dialog stores = ShadowDialog.getLatestDialog();
            stores.findViewById(R.id.ok_button_id).performClick();
        }
    }

    /**
     * Unlike HomeScreensTest.home, this takes a password and always builds SubAccountActivity, so
     * it serves only sub accounts.
     */
    private static Activity login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account_et_id)).setText(account);
        ((EditText) login.findViewById(R.id.password_et_id)).setText(password);
        login.findViewById(R.id.login_btn_id).performClick();
        TestBackend.waitFor(login::isFinishing);
        return next(login, SubAccountActivity.class);
    }

    @Test
    public void addedSubAccountIsListedAndLogsInWithThePasswordSentToItsMobile() {
        SubAccountListActivity list = list();
        list.findViewById(R.id.add_child_account_button_id).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        AddChildAccountActivity add = Robolectric.buildActivity(AddChildAccountActivity.class, intent).setup().get();
        // pickStore is true because saving is refused until a store is chosen.
        fill(add, "mendian05", "13800000010", true);
        assertEquals("东城门店", ((TextView) add.findViewById(R.id.store_name_et)).getText().toString());
        add.findViewById(R.id.save_btn_id).performClick();
        TestBackend.waitFor(add::isFinishing);

        // 301 is the group id of the picked store, as stored on the new vender's detail.
        assertEquals(301, vender("mendian05").getAsJsonObject("venderDetail").get("venderGroupId").getAsInt());
        // The add screen's result goes back to the list with the original intent and code 200, and
        // settle lets the list's reload finish.
        shadowOf(list).receiveResult(intent, 200, shadowOf(add).getResultIntent());
        backend.settle();
        // Four rows, and a title of 4 in all, 3 enabled and 1 disabled: mendian01, mendian03 and
        // mendian05 are enabled and mendian02 is disabled.
        assertEquals("[mendian01, mendian03, mendian05, mendian02]", accounts(list).toString());
        assertEquals("共有合作商户 4 个，启用中 3 个，已停用 1 个",
                ((TextView) list.findViewById(R.id.title_info_tv)).getText().toString());

        // The password is the one the backend recorded as sent to that mobile when the account was
        // added.
        Activity subHome = login("mendian05", backend.sms("13800000010"));
        subHome.findViewById(R.id.create_layout).performClick();
        assertEquals("qualador.aijihui.activity.createorder.CategoryChooseActivity",
                shadowOf(subHome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void takenNameMissingFieldsAndBadMobileAreRefused() {
        SubAccountListActivity list = list();
        // The count before any attempt; the last assertion compares against it to prove nothing
        // was added.
        int venders = backend.server.data.getAsJsonArray("venders").size();
        list.findViewById(R.id.add_child_account_button_id).performClick();
        AddChildAccountActivity add = next(list, AddChildAccountActivity.class);
        // On an empty form the missing store is reported first.
        add.findViewById(R.id.save_btn_id).performClick();
        assertEquals("请选择门店", ShadowToast.getTextOfLatestToast());
        // A seven-digit mobile is refused once a store is chosen.
        fill(add, "mendian05", "1380000", true);
        add.findViewById(R.id.save_btn_id).performClick();
        assertEquals("请输入合法的手机号", ShadowToast.getTextOfLatestToast());

        // a taken name: the check fails, and saving then sends nothing
        fill(add, "mendian01", "13800000010", false);
        // fill is called without picking the store again. The name check for the taken mendian01
        // fails with this toast, and the later save sends nothing.
        assertEquals("未知错误(200)", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.save_btn_id).performClick();
        backend.settle();
        // The screen stays open and the server's vender count is unchanged.
        assertFalse(add.isFinishing());
        assertEquals(venders, backend.server.data.getAsJsonArray("venders").size());
    }

    @Test
    public void disabledSubAccountIsListedAsDisabledAndRefusedOrderCreation() {
        ActivityController<SubAccountListActivity> screen = listScreen();
        SubAccountListActivity list = screen.get();
        // The stop button comes from a row built by rows() outside the ListView, and its click
        // still opens the confirm dialog.
        row(list, "mendian01").findViewById(R.id.stop_child_account_btn_id).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定停用该子账户？", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        // Confirming sends the disable request, after which the server holds venderStatus 2 for
        // the account.
        confirm.findViewById(R.id.positiveButton).performClick();
        backend.settle();

        assertEquals(2, vender("mendian01").get("venderStatus").getAsInt());
        ((android.widget.RadioButton) list.findViewById(R.id.yitingyong_account_radiobutton_id)).setChecked(true);
        // Checking the disabled tab filters the list down to mendian01 and mendian02.
        assertEquals("[mendian01, mendian02]", accounts(list).toString());
        assertEquals("已停用", ((TextView) row(list, "mendian01").findViewById(R.id.account_status_tv_id)).getText().toString());
        // back on screen the list reloads, still filtered by the checked tab
        screen.pause().resume();
        backend.settle();
        assertEquals("[mendian01, mendian02]", accounts(list).toString());

        // The disabled account still logs in with the seeded password; only order creation is
        // refused.
        Activity subHome = login("mendian01", "abc123");
        subHome.findViewById(R.id.create_layout).performClick();
        assertNull(shadowOf(subHome).getNextStartedActivity());
        assertEquals("已停用的子账户不能创建订单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailEditsTheContactAndRefusesABadMail() {
        SubAccountListActivity list = list();
        // Clicking the row's item layout opens the detail screen for that account.
        row(list, "mendian01").findViewById(R.id.account_item_layout_id).performClick();
        SubAccountDetailActivity detail = next(list, SubAccountDetailActivity.class);
        backend.settle();
        assertEquals("东城门店", ((TextView) detail.findViewById(R.id.mendian_name_tv_id)).getText().toString());

        // The bad mail is refused on the edit screen itself. That screen is left as it is, and a
        // fresh one is opened for the name.
        detail.findViewById(R.id.mail_layout).performClick();
        ModifyKABranchSingleInfoActivity mail = next(detail, ModifyKABranchSingleInfoActivity.class);
        ((EditText) mail.findViewById(R.id.edit_content_et)).setText("bad-mail");
        mail.findViewById(R.id.save_btn_id).performClick();
        assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.name_layout).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // Unlike the mail edit, this intent is kept so the result can be handed back to the detail
        // screen.
        ModifyKABranchSingleInfoActivity edit = Robolectric.buildActivity(ModifyKABranchSingleInfoActivity.class, intent).setup().get();
        assertEquals("李店员", ((EditText) edit.findViewById(R.id.edit_content_et)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_content_et)).setText("李小明");
        edit.findViewById(R.id.save_btn_id).performClick();
        // The edit screen finishes only after the server accepts the name.
        TestBackend.waitFor(edit::isFinishing);
        shadowOf(detail).receiveResult(intent, 200, shadowOf(edit).getResultIntent());
        backend.settle();
        assertEquals("李小明", ((TextView) detail.findViewById(R.id.name_tv)).getText().toString());
        // The detail screen and the server's contact field both show the new name.
        assertEquals("李小明", vender("mendian01").get("contact").getAsString());
    }
}
