/*
 * Exercises the order lists, the inspection actions, the inspection report and the order detail
 * against the TestBackend server. Screens are reached by tapping and then `next`, which waits for
 * a started intent and builds it with `open`; `loaded` waits for a list's title line before it is
 * read. Expected order sets come from the server's seeded data through `ordersOf` and are compared
 * as sorted sets of order numbers with `orderNos`. Rows are found by order number with `row`. The
 * calendar, the keyboard's search action and the pull-up gesture for paging are simulated by
 * `month`, `pickDay` and `pullUp`. Agreement and recheck tests also read the stored order to see
 * what the server recorded.
 */
package qualador.aijihui.activity.ordermanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import qualador.aijihui.R;
import qualador.aijihui.TestBackend;
import qualador.aijihui.activity.common.ShowInspectionImageActivity;
import qualador.aijihui.activity.message.RecheckResultMessageActivity;
import qualador.aijihui.calendar.CalendarActivity;
import qualador.aijihui.calendar.CalendarAdapter;
import qualador.aijihui.constant.OrderStatus;
import qualador.aijihui.util.DataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qualador.aijihui.activity.HomeScreensTest.home;
import static qualador.aijihui.TestBackend.dialog;
import static qualador.aijihui.TestBackend.text;

/** The four order lists, acting on an inspection result, the inspection report and the order detail. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void subAccountListShowsItsOrdersNarrowedByTileDatesAndSearch() {
        Activity home = home("mendian01");
        // The order tile opens the sub account's full list; its first page holds all ten of its
        // orders.
        Activity list = loaded(opened(home, R.id.order_layout));
        assertEquals("共计 10 件,合计 14450 元", title(list));
        // Sets are compared, so row order does not matter, only that the list holds exactly the
        // seeded orders of vender 2001.
        assertEquals(ordersOf("venderId", 2001), orderNos(list));
        assertEquals("[VO20261203001]", orderNos(loaded(opened(home, R.id.wait_check_layout))).toString());

        // 3 to 8 December picked on the calendar
        list.findViewById(R.id.chooseTime).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        Activity calendar = Robolectric.buildActivity(CalendarActivity.class, started.intent).setup().get();
        // Months are compared as year * 12 + month, so December 2026 is 24324. A shown January
        // 2027 (24325) is greater and steps back; anything less steps forward.
        for (int shown; (shown = month(calendar)) != 2026 * 12 + 12; ) {
            calendar.findViewById(shown > 2026 * 12 + 12 ? R.id.prevMonth : R.id.nextMonth).performClick();
        }
        // The first day tapped starts the range and the second ends it.
        pickDay(calendar, 3);
        pickDay(calendar, 8);
        // Passes the calendar's own result code and intent back to the list, as Android does when
        // the calendar finishes.
        shadowOf(list).receiveResult(started.intent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        // Waits for both the range label and the title, since the title changes only after the
        // server answers the new range.
        TestBackend.waitFor(() -> "2026-12-03至2026-12-08".equals(text(list, R.id.chooseTime)) && "共计 6 件,合计 8650 元".equals(title(list)));

        // a mobile, then an order number in that range searched from the keyboard
        search(list, "13900000003");
        TestBackend.waitFor(() -> "[VO20261203001]".equals(orderNos(list).toString()));
        EditText box = list.findViewById(R.id.search_content_et_id);
        box.setText("VO20261205001");
        // Calls the editor action with the box's IME action id, taking the same path as the
        // keyboard's search key.
        box.onEditorAction(box.getImeOptions()); // the keyboard's search key
        TestBackend.waitFor(() -> "[VO20261205001]".equals(orderNos(list).toString()));
    }

    @Test
    public void mainAccountStoreAndSubAccountListsShowTheirOwnersOrdersPageByPage() {
        Activity home = home("zhuzhanghao");
        Activity all = loaded(opened(home, R.id.order_layout));
        // The first page shows the total for all ten of the main account's orders, but not every
        // row yet.
        assertEquals("共计 10 件,合计 13550 元", title(all));
        // Pulling up loads the next page, after which the rows match every seeded order whose
        // venderParentId is 1001.
        pullUp(all);
        TestBackend.waitFor(() -> ordersOf("venderParentId", 1001).equals(orderNos(all)));
        assertEquals("西城门店店员( 西城门店 )", text(row(all, "VO20261212001"), R.id.child_account_name_tv_id));

        // This list is opened directly with the status, sub vender id and logged-in vender extras
        // it reads.
        Activity subAccount = loaded(open(new Intent(home, SpecialSubAccountOrderListActivity.class)
                .putExtra("status", OrderStatus.ALL.getValue()).putExtra("sub_vender_id", 2003)
                .putExtra("vender", DataManager.getInstance().getVender())));
        assertEquals(ordersOf("venderId", 2003), orderNos(subAccount));

        // store 301: its two clerks' orders, the disabled one's on the second page
        Activity store = loaded(open(new Intent(home, StoreOrderListActivity.class).putExtra("vender_group_id", 301)));
        // The store's first page holds ten rows; the second page brings in the orders of the
        // disabled clerk.
        assertEquals(10, orderNos(store).size());
        pullUp(store);
        TreeSet<String> both = ordersOf("venderId", 2001);
        both.addAll(ordersOf("venderId", 2002));
        TestBackend.waitFor(() -> both.equals(orderNos(store)));
    }

    @Test
    public void agreeingToTheInspectedPriceCompletesTheOrder() {
        Activity list = loaded(opened(home("mendian01"), R.id.inspection_fail_layout));
        View row = row(list, "VO20261204001");
        // Agree first asks for confirmation in a dialog.
        row.findViewById(R.id.agree_btn_id).performClick();
        assertEquals("确定同意按照质检价格进行交易？", text(dialog(), R.id.message));
        dialog().findViewById(R.id.positiveButton).performClick();
        // The agreed order leaves the inspection-failed list, which empties.
        TestBackend.waitFor(() -> "共计 0 件,合计 0 元".equals(title(list)));
        JsonObject order = order("VO20261204001");
        assertEquals("SUCCESS", order.get("venderOrderStatus").getAsString());
        // Agreeing sets the final deal price to the inspected price of 1600 and records
        // validateResult 2.
        assertEquals(1600, order.get("finalDealPrice").getAsInt());
        assertEquals(2, order.getAsJsonObject("extension").get("validateResult").getAsInt());

        // the row drawn before: the order no longer waits, so a second agreement is refused
        row.findViewById(R.id.agree_btn_id).performClick();
        dialog().findViewById(R.id.positiveButton).performClick();
        TestBackend.waitFor(() -> "订单当前状态不能调价".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void recheckIsRecordedOnceWithItsReason() {
        Activity list = loaded(opened(home("mendian01"), R.id.inspection_fail_layout));
        // no reason given: refused
        row(list, "VO20261204001").findViewById(R.id.recheck_btn_id).performClick();
        // Confirming with an empty reason is refused with a toast, and the order is not changed.
        dialog().findViewById(R.id.positiveButton).performClick();
        TestBackend.waitFor(() -> "请输入申诉理由".equals(ShadowToast.getTextOfLatestToast()));

        // The row is looked up again on each step because rows are redrawn when the list reloads.
        row(list, "VO20261204001").findViewById(R.id.recheck_btn_id).performClick();
        ((EditText) dialog().findViewById(R.id.reason_et_id)).setText("拆修是原厂换电池");
        dialog().findViewById(R.id.positiveButton).performClick();
        TestBackend.waitFor(() -> row(list, "VO20261204001").findViewById(R.id.rechecking_btn_id).getVisibility() == View.VISIBLE);
        View row = row(list, "VO20261204001");
        // While rechecking, the recheck button hides but agreeing stays possible.
        assertEquals(View.GONE, row.findViewById(R.id.recheck_btn_id).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.agree_btn_id).getVisibility());
        JsonObject order = order("VO20261204001");
        // The check count goes to 1, and the reason is stored with the order, which keeps waiting
        // for adjustment.
        assertEquals(1, order.getAsJsonObject("extension").get("checkTimes").getAsInt());
        assertEquals("拆修是原厂换电池", order.getAsJsonObject("venderRecheckAction").get("appealReason").getAsString());
        assertEquals("WAIT_FOR_ADJUSTING", order.get("venderOrderStatus").getAsString());

        row.findViewById(R.id.rechecking_btn_id).performClick();
        Activity appeal = next(list);
        assertEquals(RecheckResultMessageActivity.class, appeal.getClass());
        assertEquals("发起了申诉重验请求，申诉理由：拆修是原厂换电池", text(appeal, R.id.text_recheck_reason_id));
        // While the appeal is pending, no result is shown.
        assertEquals(View.GONE, appeal.findViewById(R.id.recheck_result_layout_id).getVisibility());

        // agreeing while the appeal is pending settles it
        row.findViewById(R.id.agree_btn_id).performClick();
        dialog().findViewById(R.id.positiveButton).performClick();
        // The wait polls the same stored object taken above, not a fresh lookup, and passes once
        // its recheck action reaches dealStatus 3.
        TestBackend.waitFor(() -> order.getAsJsonObject("venderRecheckAction").get("dealStatus").getAsInt() == 3);
    }

    @Test
    public void inspectionReportComparesEachItemAndShowsItsPhotos() {
        Activity list = loaded(opened(home("mendian01"), R.id.inspection_fail_layout));
        row(list, "VO20261204001").findViewById(R.id.view_inspection_report_btn_id).performClick();
        Activity report = next(list);
        LinearLayout items = (LinearLayout) report.findViewById(R.id.container_ll_id);
        // The report builds one child per inspected item; four are expected.
        TestBackend.waitFor(() -> items.getChildCount() == 4);
        assertEquals("质检价格 ￥1600", text(report, R.id.price_btn_id));
        assertEquals("iPhone 12 64G", text(report, R.id.inspection_report_value_tv_id));
        // Item 3 is one where the inspection found other than what was quoted, so it shows its
        // recheck text. Item 0 hides its recheck part.
        View differs = items.getChildAt(3);
        assertEquals("拆修进水", text(differs, R.id.property_name_tv_id));
        assertEquals("无拆修无进水", text(differs, R.id.property_value_tv_id));
        assertEquals("有拆修", text(differs, R.id.recheck_txt_id));
        assertEquals(View.GONE, items.getChildAt(0).findViewById(R.id.recheck_layout_id).getVisibility());

        AdapterView<?> photos = (AdapterView<?>) differs.findViewById(R.id.image_list_view_id);
        assertEquals(2, photos.getAdapter().getCount());
        // Position 1 is the item's second photo, whose URL ends in 2.png.
        photos.performItemClick(null, 1, 1);
        Activity photo = next(report);
        assertEquals(ShowInspectionImageActivity.class, photo.getClass());
        assertEquals(backend.server.url() + "inspection/image/2.png", photo.getIntent().getStringExtra("img_url"));
        ImageView picture = (ImageView) photo.findViewById(R.id.inspection_img_id);
        // Waits for the image to be loaded and decoded into a bitmap with a real width.
        TestBackend.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() > 0);
    }

    @Test
    public void orderDetailShowsTheOrdersFiguresReportAndQuotedProperties() {
        Activity home = home("zhuzhanghao");
        Activity all = loaded(opened(home, R.id.order_layout));
        row(all, "VO20261205001").findViewById(R.id.order_no_tv_id).performClick();
        Activity detail = next(all);
        // The detail fills its parts from separate answers, so the wait covers the property rows
        // and both text fields before reading.
        TestBackend.waitFor(() -> ((LinearLayout) detail.findViewById(R.id.container_ll_id)).getChildCount() == 3
                && !text(detail, R.id.suoshu_shanghu_tv_id).isEmpty() && !text(detail, R.id.dingdan_fanli_tv_id).isEmpty());
        assertEquals("交易成功-验货成功", text(detail, R.id.order_status_tv_id));
        assertEquals("东城门店店员(东城门店)", text(detail, R.id.suoshu_shanghu_tv_id));
        assertEquals("V20261205170000100002", text(detail, R.id.fahuodan_no_tv_id));
        assertEquals("(顺丰速运) SF1000000002", text(detail, R.id.fahuodan_wuliu_tv_id));
        assertEquals("￥1100", text(detail, R.id.jiesuan_jine_tv_id));
        assertEquals("￥1100", text(detail, R.id.cheng_jiao_price_tv_id));
        assertEquals("2026-12-08 11:00:00", text(detail, R.id.chengjiao_time_tv_id));
        // The rebate is formatted with the default locale's currency format, so the expectation
        // follows the locale the test runs under.
        assertEquals(NumberFormat.getCurrencyInstance().format(50), text(detail, R.id.dingdan_fanli_tv_id));

        // an order not inspected yet shows the properties it was quoted with
        row(all, "VO20261208001").findViewById(R.id.order_no_tv_id).performClick();
        Activity quoted = next(all);
        LinearLayout properties = (LinearLayout) quoted.findViewById(R.id.container_ll_id);
        // An order not yet inspected shows its five quoted properties.
        TestBackend.waitFor(() -> properties.getChildCount() == 5);
        List<String> values = new ArrayList<>();
        for (int i = 0; i < properties.getChildCount(); i++) {
            values.add(text(properties.getChildAt(i), R.id.property_name_tv_id) + ":" + text(properties.getChildAt(i), R.id.property_value_tv_id));
        }
        // Values are joined as "name:value", and the list is printed if the check fails.
        assertTrue(values.toString(), values.contains("存储容量:256G") && values.contains("拆修进水:无拆修无进水"));
        assertEquals("待收货", text(quoted, R.id.order_status_tv_id));
    }

    /**
     * Taps the tile and returns the screen it started.
     */
    private Activity opened(Activity from, int tile) {
        from.findViewById(tile).performClick();
        return next(from);
    }

    private static Activity next(Activity from) {
        // Peeks first so that waiting does not consume the intent, then consumes it so that a
        // later call sees only newer starts.
        TestBackend.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return open(shadowOf(from).getNextStartedActivity());
    }

    private static Activity open(Intent intent) {
        try {
            // Builds the activity named by the intent's component and runs it through create,
            // start and resume.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A class that cannot be found fails the test instead of being declared by every
            // caller.
            throw new AssertionError(e);
        }
    }

    /** The list once its first page is in. */
    private static Activity loaded(Activity list) {
        // The title line is set only after the first page is answered, so its prefix signals that
        // the list is loaded.
        TestBackend.waitFor(() -> title(list).startsWith("共计"));
        return list;
    }

    private static String title(Activity list) {
        return text(list, R.id.title_info_tv);
    }

    private static ListView listView(Activity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private static TreeSet<String> orderNos(Activity list) {
        TreeSet<String> nos = new TreeSet<>();
        // Counts every adapter position, header and footer included; views without an order number
        // field are skipped. The TreeSet sorts and drops duplicates.
        for (int i = 0; i < listView(list).getAdapter().getCount(); i++) {
            View row = listView(list).getAdapter().getView(i, null, listView(list));
            if (row.findViewById(R.id.order_no_tv_id) != null) {
                nos.add(text(row, R.id.order_no_tv_id));
            }
        }
        return nos;
    }

    private static View row(Activity list, String orderNo) {
        // Returns the first row with this order number, drawn fresh, or fails the test when none
        // exists.
        for (int i = 0; i < listView(list).getAdapter().getCount(); i++) {
            View row = listView(list).getAdapter().getView(i, null, listView(list));
            if (row.findViewById(R.id.order_no_tv_id) != null && orderNo.equals(text(row, R.id.order_no_tv_id))) {
                return row;
            }
        }
        throw new AssertionError("no row for " + orderNo);
    }

    /** The seeded orders whose field has this value. */
    private TreeSet<String> ordersOf(String field, int value) {
        TreeSet<String> nos = new TreeSet<>();
        // Reads the seeded data as the server now holds it, so later changes to the server show up
        // too.
        for (JsonElement e : backend.server.data.getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get(field).getAsInt() == value) {
                nos.add(e.getAsJsonObject().get("venderOrderNo").getAsString());
            }
        }
        return nos;
    }

    private JsonObject order(String orderNo) {
        for (JsonElement e : backend.server.data.getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("venderOrderNo").getAsString().equals(orderNo)) {
                return e.getAsJsonObject();
            }
        }
        // Returns null when no stored order has this number.
        return null;
    }

    private static void search(Activity list, String keyword) {
        ((EditText) list.findViewById(R.id.search_content_et_id)).setText(keyword);
        // Does not settle; callers wait for the expected rows instead.
        list.findViewById(R.id.search_btn_id).performClick();
    }

    /** The month the calendar shows, as year * 12 + month ("2026年12月"). */
    private static int month(Activity calendar) {
        // Splitting "2026年12月" on 年 or 月 gives "2026" and "12", so 2026 * 12 + 12 = 24324.
        String[] shown = text(calendar, R.id.currentMonth).split("[年月]");
        return Integer.parseInt(shown[0]) * 12 + Integer.parseInt(shown[1]);
    }

    private static void pickDay(Activity calendar, int day) {
        // Child 0 of the flipper is taken as the grid of the shown month; the wait lets its day
        // cells be laid out.
        GridView grid = (GridView) ((ViewFlipper) calendar.findViewById(R.id.flipper)).getChildAt(0);
        TestBackend.waitFor(() -> grid.getChildCount() > 0);
        CalendarAdapter days = (CalendarAdapter) grid.getAdapter();
        int position = 0;
        // Skips the leading cells until the first label starting with "1.", so the 3rd of the
        // month is that position plus 2.
        while (!days.getDayLabel(position).startsWith("1.")) {
            position++;
        }
        position += day - 1;
        // The click passes the child view at the position minus the first visible one, together
        // with the position and id.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
    }

    /** Drags the list up from its end, as a finger does to load the next page. */
    private static void pullUp(Activity list) {
        View pulled = list.findViewById(R.id.pull_refresh_list);
        // Selects the last row, then scrolls by the view's height until the list cannot scroll
        // further down.
        listView(list).setSelection(listView(list).getCount() - 1);
        TestBackend.waitFor(() -> {
            listView(list).scrollListBy(pulled.getHeight());
            return !listView(list).canScrollList(1);
        });
        long t = SystemClock.uptimeMillis();
        float x = pulled.getWidth() / 2f, y = pulled.getHeight() / 2f;
        // Fakes a finger: down at the centre, 20 moves of 15 pixels up at 20 ms apart (300 pixels
        // in all), then up at t + 500 where the last move ended.
        pulled.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            pulled.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 15, 0));
        }
        pulled.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y - 300, 0));
    }
}
