/*
 * Drives the income screens for the main account zhuzhanghao and the sub account mendian01 against
 * the fake server. income() opens the home screen and taps its income tile. open() builds the
 * activity started last and then calls backend.settle() so that its requests are answered before
 * assertions run. Results are checked through formatted screen text and through the server's JSON,
 * such as settleAccounts and withdrawals. rows() asks the adapter for one view per row, and
 * texts() flattens each row into a single space-joined string.
 */
package qualador.aijihui.activity.income;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.IncomeRoutes;
import qualador.aijihui.R;
import qualador.aijihui.TestBackend;
import qualador.aijihui.activity.HomeScreensTest;
import qualador.aijihui.activity.billmanager.SettlementInvoiceActivity;
import qualador.aijihui.activity.ordermanager.OrderDetailActivity;
import qualador.aijihui.filtermenu.DropdownItem;
import qualador.aijihui.filtermenu.DropdownListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qualador.aijihui.TestBackend.text;

/** Balances, the ledger, deal records, withdrawals and their history, settlement bills. */
@RunWith(RobolectricTestRunner.class)
public class IncomeTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void incomeShowsTheBalancesAndTheMainAccountItsDetail() {
        Activity income = income("zhuzhanghao");
        // The total of 352.00 is the available 302.00 plus the frozen 50.00, and amounts are shown
        // with thousands separators.
        assertEquals("352.00", text(income, R.id.total_amount_tv));
        assertEquals("302.00", text(income, R.id.available_fund_tv));
        assertEquals("10,150.00", text(income, R.id.dealing_txt_id));
        assertEquals("50.00", text(income, R.id.frozen_txt_id));
        income.findViewById(R.id.account_mingxi_layout).performClick();
        Activity detail = open(income);
        assertEquals("10,150.00", text(detail, R.id.dealingTotalOrderPrice_text));
        assertEquals("203.00", text(detail, R.id.kaPredictBonus_text));
        assertEquals("2,500.00", text(detail, R.id.text12));

        // a sub account has its own balance and no account detail or deal records
        Activity sub = income("mendian01");
        assertEquals("11.00", text(sub, R.id.available_fund_tv));
        // For a sub account, the account detail and deal record entry is hidden altogether.
        assertEquals(View.GONE, sub.findViewById(R.id.account_detail_deal_record_layout).getVisibility());
    }

    @Test
    public void ledgerFilterNarrowsTheRowsAndAnIncomeRowOpensItsOrder() {
        Activity income = income("zhuzhanghao");
        income.findViewById(R.id.mingxi_layout).performClick();
        Activity ledger = open(income);
        assertEquals(5, rows(ledger).size());
        ledger.findViewById(R.id.fanli_radiobutton_id).performClick();
        // Each filter tap sends a new request, so the test settles before counting rows.
        backend.settle();
        assertEquals(1, rows(ledger).size());
        assertTrue(texts(rows(ledger).get(0)).startsWith("商家服务费 2026-12-05 15:30:00"));
        ledger.findViewById(R.id.shouru_radiobutton_id).performClick();
        backend.settle();
        View row = rows(ledger).get(0);
        assertTrue(texts(row).startsWith("旧机款"));
        // The income row passes its order number to OrderDetailActivity as the "vender_order_no"
        // extra.
        row.findViewById(R.id.mingxi_layout_id).performClick();
        Intent order = shadowOf(ledger).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("VO20261205001", order.getStringExtra("vender_order_no"));

        // a sub account's ledger: its commission, no withdrawals
        Activity sub = income("mendian01");
        sub.findViewById(R.id.mingxi_layout).performClick();
        Activity subLedger = open(sub);
        subLedger.findViewById(R.id.ticheng_radiobutton_id).performClick();
        backend.settle();
        assertTrue(texts(rows(subLedger).get(0)).startsWith("店员服务费"));
        subLedger.findViewById(R.id.tixian_radiobutton_id).performClick();
        backend.settle();
        // The withdrawal filter is empty for the sub account.
        assertEquals(0, rows(subLedger).size());
    }

    @Test
    public void dealRecordsListTheSuccessfulOrdersOfTheSubAccounts() {
        Activity income = income("zhuzhanghao");
        income.findViewById(R.id.deal_record_layout).performClick();
        Activity deals = open(income);
        assertEquals("共计 2 件,合计 2500 元", text(deals, R.id.title_info_tv));
        View row = null;
        // Keeps the last row that starts with the order number; if no row matches, row stays null,
        // texts returns an empty string and the assertion below fails.
        for (View each : rows(deals)) {
            row = texts(each).startsWith("VO20261205001") ? each : row;
        }
        assertTrue(texts(row).startsWith("VO20261205001 验货成功 华为 P40 128G"));
        row.findViewById(R.id.top_layout).performClick();
        assertEquals("VO20261205001", shadowOf(deals).getNextStartedActivity().getStringExtra("vender_order_no"));
    }

    @Test
    public void withdrawalLowersTheBalanceAndIsListed() {
        Activity income = income("zhuzhanghao");
        income.findViewById(R.id.tixian_layout).performClick();
        Activity withdraw = open(income);
        Dialog times = ShadowDialog.getLatestDialog();
        // The withdraw screen opens with a dialog showing the free withdrawals left, and any count
        // from 1 to 4 is accepted.
        assertTrue(text(times, R.id.month_count_times_txt_id).matches("当前剩余免费提现次数: [1-4]"));
        times.findViewById(R.id.positiveButton).performClick();

        ((EditText) withdraw.findViewById(R.id.tixian_edit_txt_id)).setText("100");
        confirm(withdraw, "abc123");
        backend.settle();
        // A successful withdrawal opens the records screen and finishes the withdraw screen.
        Activity records = open(withdraw);
        assertTrue(withdraw.isFinishing());
        // with free withdrawals left there is no fee
        assertEquals("202.00", account(1001));
        View first = rows(records).get(0);
        // The serial number is "TX" followed by 11 digits.
        assertTrue(texts(first).matches("流水号:TX\\d{11} 提现中 .*100\\.00"));
        // The three existing withdrawals totalling 1,000.00 plus the new 100 give four totalling
        // 1,100.00.
        assertEquals("共计 4 条,合计 1,100.00 元", text(records, R.id.title_info_tv));
        // the income screen shows the new balance when it comes back
        Activity again = Robolectric.buildActivity(IncomeActivity.class, income.getIntent()).setup().get();
        backend.settle();
        assertEquals("202.00", text(again, R.id.available_fund_tv));
    }

    @Test
    public void withdrawalIsRefusedWithoutAmountOrPasswordOrOverTheBalance() {
        Activity income = income("zhuzhanghao");
        income.findViewById(R.id.tixian_layout).performClick();
        Activity withdraw = open(income);
        ShadowDialog.getLatestDialog().dismiss();
        withdraw.findViewById(R.id.tixian_btn_id).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());

        EditText amount = withdraw.findViewById(R.id.tixian_edit_txt_id);
        amount.setText("100");
        confirm(withdraw, "");
        assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());
        confirm(withdraw, "abc124");
        assertEquals("登录密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        // a lone decimal point is no amount
        amount.setText(".");
        confirm(withdraw, "abc123");
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // 400 is more than the available 302.00, so the server refuses it, and the balance and the
        // count of three withdrawals stay the same.
        amount.setText("400");
        confirm(withdraw, "abc123");
        backend.settle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("可提现余额不足"));
        assertEquals("302.00", account(1001));
        assertEquals(3, backend.server.data.getAsJsonArray("withdrawals").size());

        // a sub account without a bank card is sent to complete its finance info first
        Activity sub = income("mendian01");
        sub.findViewById(R.id.tixian_layout).performClick();
        // The sub account gets a toast and no withdraw screen opens.
        assertEquals("请先去完善财务信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawalHistoryFiltersShowsADetailAndRefreshesAPendingOne() {
        Activity income = income("zhuzhanghao");
        income.findViewById(R.id.tixian_record_layout).performClick();
        Activity records = open(income);
        assertEquals("共计 3 条,合计 1,000.00 元", text(records, R.id.title_info_tv));
        records.findViewById(R.id.tixian_fail_radiobutton_id).performClick();
        backend.settle();
        assertEquals(1, rows(records).size());
        // Position 1 points past one header view to the only row; null is passed as the view
        // because only the position is used.
        listView(records).performItemClick(null, 1, 0);
        backend.settle();
        assertEquals("错误原因:收款账户户名与开户行登记不符，款项未扣除",
                text(ShadowDialog.getLatestDialog(), R.id.withDraw_error_message_tv));
        ShadowDialog.getLatestDialog().dismiss();

        records.findViewById(R.id.tixianzhong_radiobutton_id).performClick();
        backend.settle();
        assertTrue(texts(rows(records).get(0)).startsWith("流水号:TX20261210001 提现中"));
        // the bank completes the transfer; the refresh icon asks again and the list follows
        IncomeRoutes.completeWithdrawal(backend.server, "TX20261210001");
        rows(records).get(0).findViewById(R.id.refresh_img_id).performClick();
        backend.settle();
        // After the refresh the completed withdrawal leaves the pending filter, and the success
        // filter now holds 2 withdrawals totalling 800.00.
        assertEquals(0, rows(records).size());
        records.findViewById(R.id.tixian_success_radiobutton_id).performClick();
        backend.settle();
        assertEquals("共计 2 条,合计 800.00 元", text(records, R.id.title_info_tv));
    }

    @Test
    public void settlementBillsByStatusAndDateListTheirOrders() {
        // Opens the home screen as the main account, and the bills screen is then built directly
        // rather than through a tap.
        HomeScreensTest.home("zhuzhanghao");
        Activity bills = Robolectric.buildActivity(SettlementInvoiceActivity.class).setup().get();
        backend.settle();
        // Two bills, one cancelled and one settled, each for 1100.
        assertEquals("账单总数 2 ,已取消 1100 元, 已结算 1100 元 ", text(bills, R.id.title_info_tv));
        choose(bills, 3); // 已结算
        assertEquals("账单总数 1 ,已结算 1100 元 ", text(bills, R.id.title_info_tv));
        choose(bills, 4); // 全部状态
        // the calendar's range: bills made from 6 to 6 December
        bills.findViewById(R.id.chooseTime).performClick();
        Intent calendar = shadowOf(bills).getNextStartedActivity();
        // The calendar's result is handed back by hand with the same start and stop date, which
        // narrows the list to the bill made on that day.
        shadowOf(bills).receiveResult(calendar, 0, new Intent().putExtra("starttime", "2026-12-06").putExtra("stoptime", "2026-12-06"));
        backend.settle();
        assertEquals(1, rows(bills).size());
        assertTrue(texts(rows(bills).get(0)).startsWith("结算单号 JSD-20261206001 已取消"));

        listView(bills).performItemClick(null, 1, 0);
        Activity items = open(bills);
        View item = rows(items).get(0);
        // texts joins every visible text of the row, so the whole row is compared as one string.
        assertEquals("订单号 VO20261205001 待结算 交易时间 2026-12-08 11:00:00 金额 1100元 门店 东城门店店员", texts(item));
        item.findViewById(R.id.container_layout_id).performClick();
        assertEquals("VO20261205001", shadowOf(items).getNextStartedActivity().getStringExtra("vender_order_no"));
        // searching another order number leaves none of this bill's orders
        ((EditText) items.findViewById(R.id.search_content_et_id)).setText("VO20261204001");
        items.findViewById(R.id.search_btn_id).performClick();
        backend.settle();
        // Searching inside the bill for an order it does not contain leaves no rows.
        assertEquals(0, rows(items).size());
    }

    /** The income screen as the home's income tile opens it. */
    private Activity income(String account) {
        Activity home = HomeScreensTest.home(account);
        home.findViewById(R.id.income_layout).performClick();
        return open(home);
    }

    /** The activity this one started last, created as Android would, once its requests are answered. */
    private Activity open(Activity from) {
        // getNextStartedActivity removes the recorded intent, so each call opens the next screen
        // that was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // Settling after setup means the new screen's requests are answered before the caller
            // asserts on it.
            backend.settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps withdraw and confirms with the password in the dialog that asks for it. */
    private static void confirm(Activity withdraw, String password) {
        withdraw.findViewById(R.id.tixian_btn_id).performClick();
        // The latest dialog is taken to be the password dialog that the tap has just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.psd_ed_id)).setText(password);
        dialog.findViewById(R.id.positiveButton).performClick();
    }

    /** Picks the option with this id in the status dropdown. */
    private void choose(Activity activity, int id) {
        DropdownListView dropdown = activity.findViewById(R.id.dropdownSettleStatus);
        for (int i = 0; i < dropdown.container.getChildCount(); i++) {
            View option = dropdown.container.getChildAt(i);
            // Only options tagged with a DropdownItem are considered, and every one whose id
            // matches is clicked.
            if (option.getTag() instanceof DropdownItem && ((DropdownItem) option.getTag()).id == id) {
                option.performClick();
            }
        }
        backend.settle();
    }

    private String account(int venderId) {
        for (JsonElement e : backend.server.data.getAsJsonArray("settleAccounts")) {
            if (e.getAsJsonObject().get("venderId").getAsInt() == venderId) {
                // setScale(2) without a rounding mode turns 202 into "202.00", but it throws
                // ArithmeticException for a value with more than two decimals.
                return e.getAsJsonObject().get("availableFund").getAsBigDecimal().setScale(2).toPlainString();
            }
        }
        // Returns null when no account has that vender id.
        return null;
    }

    private static ListView listView(Activity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** The list's rows as its adapter draws them. */
    private static List<View> rows(Activity list) {
        ListView view = listView(list);
        List<View> rows = new ArrayList<>();
        // Indexes run from the header count up to the count minus the footers, so only data rows
        // are included.
        for (int i = view.getHeaderViewsCount(); i < view.getAdapter().getCount() - view.getFooterViewsCount(); i++) {
            rows.add(view.getAdapter().getView(i, null, view));
        }
        return rows;
    }

    /** The texts a view shows, in order, joined by spaces. */
    private static String texts(View view) {
        // A TextView gives back its own text even if it is hidden; visibility is only checked for
        // children, one level at a time.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            // A child is included only when its text is not empty and the child itself is visible,
            // so hidden parts of a row leave no extra spaces.
            if (!text.isEmpty() && ((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
                all.append(all.length() > 0 ? " " : "").append(text);
            }
        }
        return all.toString();
    }
}
