/*
 * Seeds the backend with quotes and orders dated relative to today, opens the lost-order report
 * for the main account, and checks the totals and the per-store rows for the default range and
 * then for the week. Each seeded item carries a seller id. Quotes go under inquiries and orders
 * under orders, and each seller is linked to a store. collect() reads the totals from the window,
 * and rows() reads the store list after forcing a layout.
 */
package qualador.aijihui.activity.usercenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import qualador.aijihui.R;
import qualador.aijihui.TestBackend;

import static org.junit.Assert.assertEquals;
import static qualador.aijihui.activity.HomeScreensTest.home;
import static qualador.aijihui.TestBackend.text;

/** The lost-order report, per store, from the quotes and orders the server holds. */
@RunWith(RobolectricTestRunner.class)
public class LostOrderReportTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /** A quote or an order by this seller, so many days ago at ten o'clock. */
    private static JsonObject item(String json, int daysAgo) {
        JsonObject item = JsonParser.parseString(json).getAsJsonObject();
        // Only the date varies and the time is fixed at 10:00:00, so the day alone decides which
        // range an item falls in.
        String at = LocalDate.now().minusDays(daysAgo) + " 10:00:00";
        // An item with a price is a quote and gets dtInquiry; any other item is an order and gets
        // createDt.
        item.addProperty(item.has("price") ? "dtInquiry" : "createDt", at);
        return item;
    }

    /** Each row as "store: quotes orders difference / their money". */
    private static List<String> rows(OperationRiskControlActivity report) {
        RecyclerView list = (RecyclerView) report.findViewById(R.id.store_recycler);
        // A RecyclerView creates its child rows only when it is laid out, so it is measured and
        // laid out here at 480 by 2000, tall enough for every store row to become a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Children without a store name view are skipped.
            if (row.findViewById(R.id.store_name_tv_id) != null) {
                rows.add(text(row, R.id.store_name_tv_id) + ": " + text(row, R.id.inquiry_count_tv_id) + " "
                        + text(row, R.id.submit_order_count_tv_id) + " " + text(row, R.id.diff_count_tv_id) + " / "
                        + text(row, R.id.inquiry_amount_tv_id) + " " + text(row, R.id.submit_order_amount_tv_id) + " "
                        + text(row, R.id.diff_amount_tv_id));
            }
        }
        return rows;
    }

    private static String collect(OperationRiskControlActivity report) {
        // The totals are read through the decor view, because text() takes a view here.
        View v = report.getWindow().getDecorView();
        return text(v, R.id.total_inquiry_count_text) + " " + text(v, R.id.actual_submit_count_text) + " "
                + text(v, R.id.layout_diff_count_text) + " / " + text(v, R.id.total_inquiry_amount_text) + " "
                + text(v, R.id.actual_submit_amount_text) + " " + text(v, R.id.layout_diff_amount_text);
    }

    @Test
    public void reportCountsEachStoresQuotesAndOrdersInTheChosenRange() {
        JsonObject data = backend.server.data;
        // Seller 2099 is added to the backend's sellers with store 302 in its details, so its
        // quote and order count for that store.
        JsonObject clerk = JsonParser.parseString("{\"venderId\": 2099, \"venderAccount\": \"xicheng01\", \"venderType\": 2,"
                + " \"venderStatus\": 1, \"venderDetail\": {\"venderGroupId\": 302}}").getAsJsonObject();
        data.getAsJsonArray("venders").add(clerk);
        JsonArray inquiries = new JsonArray();
        JsonArray orders = new JsonArray();
        data.add("inquiries", inquiries);
        data.add("orders", orders);
        // store 301 (sellers 2001 and 2002): yesterday three quotes and an order taken in the store
        inquiries.add(item("{\"venderId\": 2001, \"price\": 1000}", 1));
        inquiries.add(item("{\"venderId\": 2001, \"price\": 800}", 1));
        inquiries.add(item("{\"venderId\": 2002, \"price\": 500}", 1));
        orders.add(item("{\"venderId\": 2001, \"venderOrderPrice\": 1000, \"extension\": {\"venderGroupId\": 301}}", 1));
        // five days ago a quote and its order (the order's store is its seller's); today and long ago: outside
        inquiries.add(item("{\"venderId\": 2001, \"price\": 700}", 5));
        orders.add(item("{\"venderId\": 2001, \"venderOrderPrice\": 700}", 5));
        inquiries.add(item("{\"venderId\": 2001, \"price\": 999}", 0));
        inquiries.add(item("{\"venderId\": 2001, \"price\": 300}", 40));
        // store 302: one quote, ordered
        inquiries.add(item("{\"venderId\": 2099, \"price\": 400}", 1));
        orders.add(item("{\"venderId\": 2099, \"venderOrderPrice\": 400}", 1));

        home("zhuzhanghao");
        OperationRiskControlActivity report = Robolectric.buildActivity(OperationRiskControlActivity.class).setup().get();
        backend.settle();
        // The default range holds only yesterday's items: quotes 1000+800+500+400 = 2700 over
        // four, and orders 1000+400 = 1400 over two, leaving 2 and 1300 lost. Today's 999 and the
        // 40-day-old 300 are left out.
        assertEquals("4 2 2 / 2700 1400 1300", collect(report));
        // Store 301 gets the three quotes of sellers 2001 and 2002, 2300 in all, and one order of
        // 1000. Store 302 gets one quote and one order of 400 each, so nothing is lost.
        assertEquals("[东城门店（示例回收公司）: 3 1 2 / 2300 1000 1300, 西城门店（示例回收公司）: 1 1 0 / 400 400 0]",
                rows(report).toString());

        // The week tab adds the five-day-old quote and order of 700: 5 quotes for 3400 and 3
        // orders for 2100. The difference stays at 2 and 1300, and store 301's row becomes 4
        // quotes for 3000 and 2 orders for 1700.
        report.findViewById(R.id.week_text_id).performClick();
        backend.settle();
        assertEquals("5 3 2 / 3400 2100 1300", collect(report));
        assertEquals("东城门店（示例回收公司）: 4 2 2 / 3000 1700 1300", rows(report).get(0));
    }
}
