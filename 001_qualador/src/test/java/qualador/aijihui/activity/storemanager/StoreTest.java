/*
 * Drives a main account's store screens under Robolectric against the test backend, then checks
 * both what the screens show and what the backend's data holds. Each test enters through list(),
 * which opens the home screen and taps into the store list. Later screens are built from the
 * intent the previous screen started, either through next() or directly. backend.settle() follows
 * each step that may reach the backend, before the screen is read. Rows are read through the list
 * adapter, and store() looks up the backend's own record by its name.
 */
package qualador.aijihui.activity.storemanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;
import qualador.aijihui.R;
import qualador.aijihui.TestBackend;
import qualador.aijihui.activity.accountmanager.StoreAccountListActivity;
import qualador.aijihui.util.DataManager;

import static org.junit.Assert.assertEquals;
import static qualador.aijihui.activity.HomeScreensTest.home;
import static org.robolectric.Shadows.shadowOf;

/** A main account's stores: list with status tabs and search, add, detail and edit, the store's sub accounts. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /** As in a new process: no region tree cached by a store screen of an earlier test. */
    @Before
    public void freshData() {
        // DataManager is a singleton that lives across the tests in one process, so without this
        // reset the state left by an earlier test could feed the pickers and lists of a later one.
        DataManager.getInstance().resetCache();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes the next intent that from started, so each call must follow one tap that starts
        // a screen of type; the built screen is taken through setup before it is returned.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private StoreListActivity list() {
        // The account name selects the main account's home screen, whose outlets entry starts the
        // store list.
        Activity home = home("zhuzhanghao");
        home.findViewById(R.id.outles_layout).performClick();
        StoreListActivity list = next(home, StoreListActivity.class);
        // Settled before returning, so callers first read the list after the request made on
        // opening has been settled.
        backend.settle();
        return list;
    }

    /** Each row the list shows as "name status region". */
    private static List<String> rows(Activity list) {
        ListView view = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Passing null makes the adapter inflate a fresh row for every position, so rows can
            // be read without laying the list out; rows with no store name view are skipped.
            View row = view.getAdapter().getView(i, null, view);
            if (row.findViewById(R.id.store_name_tv_id) != null) {
                // The region text is trimmed before joining, so a row reads, for example, "西城门店
                // 已停用 北京 北京市 西城区".
                rows.add(text(row, R.id.store_name_tv_id) + " " + text(row, R.id.store_status_tv_id) + " "
                        + text(row, R.id.region_name_tv_id).trim());
            }
        }
        return rows;
    }

    private static View row(Activity list, String name) {
        ListView view = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View row = view.getAdapter().getView(i, null, view);
            if (row.findViewById(R.id.store_name_tv_id) != null && name.equals(text(row, R.id.store_name_tv_id))) {
                return row;
            }
        }
        // A missing name fails the test here, with the name in the message, instead of with a null
        // pointer later.
        throw new AssertionError("no row " + name);
    }

    private static String text(Object in, int id) {
        // Takes either an activity or a row view, since both offer findViewById; any other object
        // fails the cast.
        View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private JsonObject store(String name) {
        // Reads the backend's own venderGroups array, so tests check what the server stored and
        // not what the screen shows; returns null when no store has that name.
        for (com.google.gson.JsonElement e : backend.server.data.getAsJsonArray("venderGroups")) {
            if (name.equals(e.getAsJsonObject().get("venderGroupName").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void statusTabsAndSearchFilterTheList() {
        StoreListActivity list = list();
        // The title counts two stores: one active and one stopped, with none pending or failed.
        assertEquals("共有门店2个,待审核0个,启用中1个,已停用1个,审核失败0个", text(list, R.id.title_info_tv));
        ((RadioButton) list.findViewById(R.id.yitingyong_store_radiobutton_id)).setChecked(true);
        // The stopped tab leaves only the Xicheng store.
        backend.settle();
        assertEquals("[西城门店 已停用 北京 北京市 西城区]", rows(list).toString());

        ((RadioButton) list.findViewById(R.id.all_radiobutton_id)).setChecked(true);
        backend.settle();
        // The all tab is checked first, so the active Dongcheng store can appear in the search;
        // searching with an empty box only shows a toast.
        list.findViewById(R.id.search_btn_id).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) list.findViewById(R.id.search_content_et_id)).setText("东城");
        list.findViewById(R.id.search_btn_id).performClick();
        backend.settle();
        assertEquals("[东城门店 启用中 北京 北京市 东城区]", rows(list).toString());
    }

    @Test
    public void addedStoreWaitsForReviewAndItsNameCanBeEdited() {
        StoreListActivity list = list();
        list.findViewById(R.id.add_child_account_button_id).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        AddStoreActivity add = Robolectric.buildActivity(AddStoreActivity.class, intent).setup().get();
        backend.settle();
        add.findViewById(R.id.save_btn_id).performClick();
        // The name is checked first, so with every field empty the name toast appears.
        assertEquals("请输入门店名称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.store_name_et)).setText("朝阳门店");
        ((EditText) add.findViewById(R.id.store_area_et)).setText("60");
        ((EditText) add.findViewById(R.id.sale_amount_name_et)).setText("30");
        ((EditText) add.findViewById(R.id.detail_address_name_et)).setText("北京市朝阳区示例大街5号");
        add.findViewById(R.id.save_btn_id).performClick();
        // With the text fields filled, the next check is the store type, and nothing is sent yet.
        assertEquals("请选择门店类型", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.store_type_et).performClick();
        // Settled after opening the type picker, before its dialog and wheel are read.
        backend.settle();
        Dialog types = ShadowDialog.getLatestDialog();
        ((WheelView) types.findViewById(R.id.product_property_wheel_id)).setCurrentItem(2);
        // Row 2 of the type wheel is shown as 家电卖场 and stored as category 3.
        types.findViewById(R.id.ok_button_id).performClick();
        add.findViewById(R.id.region_name_et).performClick();
        Dialog regions = ShadowDialog.getLatestDialog();
        ((WheelView) regions.findViewById(R.id.third_wheel_id)).setCurrentItem(2);
        // Row 2 of the region picker's third wheel gives 朝阳区, stored below as regionId 110105
        // under cityId 110100.
        regions.findViewById(R.id.ok_button_id).performClick();
        assertEquals("家电卖场", text(add, R.id.store_type_et));
        assertEquals("北京 北京市 朝阳区", text(add, R.id.region_name_et));
        add.findViewById(R.id.save_btn_id).performClick();
        // Saving completes only when the screen finishes, so the test waits for that before
        // reading the backend.
        TestBackend.waitFor(add::isFinishing);

        JsonObject created = store("朝阳门店");
        // A new store is stored with status -1, which the pending tab then lists as 待审核, together
        // with the chosen type, region, city and area.
        assertEquals("-1 3 110105 110100 60", created.get("venderGroupStatus") + " " + created.get("venderGroupCategory")
                + " " + created.get("regionId") + " " + created.get("cityId") + " " + created.get("venderGroupArea"));
        // The result goes back with the intent that started the add screen and result code 200.
        shadowOf(list).receiveResult(intent, 200, shadowOf(add).getResultIntent());
        backend.settle();
        ((RadioButton) list.findViewById(R.id.daishenhe_store_radiobutton_id)).setChecked(true);
        backend.settle();
        assertEquals("[朝阳门店 待审核 北京 北京市 朝阳区]", rows(list).toString());

        // The tap target is the row's item layout, not the row view itself.
        row(list, "朝阳门店").findViewById(R.id.store_item_layout_id).performClick();
        StoreDetailActivity detail = next(list, StoreDetailActivity.class);
        backend.settle();
        assertEquals("家电卖场 60 30", text(detail, R.id.store_type_tv) + " " + text(detail, R.id.store_area_tv)
                + " " + text(detail, R.id.sales_scale_tv));
        // The name field opens a single-field editor; its result, returned with code 200, updates
        // the detail's name.
        detail.findViewById(R.id.store_name_layout).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        ModifyStoreSingleInfoActivity modify = Robolectric.buildActivity(ModifyStoreSingleInfoActivity.class, edit).setup().get();
        ((EditText) modify.findViewById(R.id.edit_content_et)).setText("朝阳旗舰店");
        modify.findViewById(R.id.save_btn_id).performClick();
        TestBackend.waitFor(modify::isFinishing);
        shadowOf(detail).receiveResult(edit, 200, shadowOf(modify).getResultIntent());
        assertEquals("朝阳旗舰店", text(detail, R.id.store_name_tv));
        // Holds only if the record captured at creation now carries the new name too, so the edit
        // changed that record instead of adding another.
        assertEquals(created, store("朝阳旗舰店"));
    }

    @Test
    public void detailOpensTheStoresSubAccountsAndOrders() {
        StoreListActivity list = list();
        row(list, "东城门店").findViewById(R.id.store_item_layout_id).performClick();
        StoreDetailActivity detail = next(list, StoreDetailActivity.class);
        backend.settle();
        assertEquals("北京 北京市 东城区", text(detail, R.id.region_name_tv).trim());
        detail.findViewById(R.id.order_list_btn).performClick();
        // The order list is started for store 301, the Dongcheng store; the default of 0 would
        // mean the extra is missing.
        assertEquals(301, shadowOf(detail).getNextStartedActivity().getIntExtra("vender_group_id", 0));

        detail.findViewById(R.id.child_account_btn).performClick();
        StoreAccountListActivity accounts = next(detail, StoreAccountListActivity.class);
        backend.settle();
        // The sub account title counts the store's two accounts: one active and one stopped.
        assertEquals("共有合作商户 2 个，启用中 1 个，已停用 1 个", text(accounts, R.id.title_info_tv));
        ((RadioButton) accounts.findViewById(R.id.qiyongzhong_account_radiobutton_id)).setChecked(true);
        // Read the same way as rows(), by inflating each adapter row; only mendian01 remains under
        // the active tab.
        ListView view = ((PullToRefreshListView) accounts.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View row = view.getAdapter().getView(i, null, view);
            if (row.findViewById(R.id.account_name_tv_id) != null) {
                shown.add(text(row, R.id.account_name_tv_id));
            }
        }
        assertEquals("[mendian01]", shown.toString());
    }
}
