/*
 * Drives the two home screens reached after logging in against the TestBackend rule's server. The
 * tests check which screen each tile starts, the counts beside tile images, the ticker, and the
 * learning page URL. Every test starts with home(): it logs in through LoginActivity, waits for it
 * to finish, and builds whichever activity its next intent names. opened() then clicks one tile
 * and reads the class it started. BaseConfig values written in a test change how an already-built
 * screen answers later clicks, so the order of the put calls and the clicks matters.
 */
package qualador.aijihui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.qualador.ajhlib.util.BaseConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import qualador.aijihui.R;
import qualador.aijihui.TestBackend;
import qualador.aijihui.activity.accountmanager.SubAccountListActivity;
import qualador.aijihui.activity.createorder.CategoryChooseActivity;
import qualador.aijihui.activity.createorder.ScanCheckResultActivity;
import qualador.aijihui.activity.deliverymanager.DeliveryManagerActivity;
import qualador.aijihui.activity.eggactivity.EggBreakListActivity;
import qualador.aijihui.activity.income.IncomeActivity;
import qualador.aijihui.activity.ordermanager.ChildAccountOrderListActivity;
import qualador.aijihui.activity.ordermanager.MainAccountOrderListActivity;
import qualador.aijihui.activity.storemanager.StoreListActivity;
import qualador.aijihui.activity.usercenter.MainUserCenterActivity;
import qualador.aijihui.activity.usercenter.SubUserCenterActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screens after login: tiles, counts, the golden-egg ticker, the learning page, per channel setting. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /** Logs in from the launcher and opens the home screen the login routes to. */
    public static Activity home(String account) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account_et_id)).setText(account);
        ((EditText) login.findViewById(R.id.password_et_id)).setText("abc123");
        login.findViewById(R.id.login_btn_id).performClick();
        // Login is answered asynchronously, so the started intent is read only after LoginActivity
        // has finished itself.
        TestBackend.waitFor(login::isFinishing);
        // The target class comes from the intent's component name, so one helper serves both
        // account types: zhuzhanghao leads to MainAccountActivity and mendian01 to
        // SubAccountActivity, as LoginActivityTest asserts.
        Intent next = shadowOf(login).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            // A class named by the intent that cannot be loaded fails the test, instead of passing
            // a checked exception on to callers.
            throw new AssertionError(e);
        }
    }

    /**
     * Returns null when the click started nothing, which the tests use for tiles the screen
     * refuses. getNextStartedActivity consumes the intent, so consecutive calls on one home each
     * see only their own click.
     */
    private static String opened(Activity home, int tile) {
        home.findViewById(tile).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Searches the siblings of the given image, the children of its parent, for the first visible
     * view of class com.d.a.a_2 and returns its text. Returns null when none is visible, which the
     * tests read as no count shown.
     */
    private static String badgeText(Activity activity, int imageId) {
        ViewGroup parent = (ViewGroup) activity.findViewById(imageId).getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof com.d.a.a_2 && parent.getChildAt(i).getVisibility() == View.VISIBLE) {
                return ((TextView) parent.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void mainHomeTilesOpenTheirScreensAsTheChannelAllows() {
        // Each opened() call consumes its own intent, so the tile checks below do not see each
        // other's starts.
        Activity home = home("zhuzhanghao");
        // the build channel (official) titles the screen
        assertEquals("易换机", ((TextView) home.findViewById(R.id.title_text_id)).getText().toString());
        assertEquals(MainAccountOrderListActivity.class.getName(), opened(home, R.id.order_layout));
        assertEquals(IncomeActivity.class.getName(), opened(home, R.id.income_layout));
        assertEquals(StoreListActivity.class.getName(), opened(home, R.id.outles_layout));
        assertEquals(SubAccountListActivity.class.getName(), opened(home, R.id.child_account_layout));
        assertEquals(MainUserCenterActivity.class.getName(), opened(home, R.id.user_center_layout));
        assertEquals(LearnActivity.class.getName(), opened(home, R.id.learn_layout));

        // with WeChat pay the income tile only says it is not supported; channel 4 has no learn page
        BaseConfig.putBoolean("IS_SUPPORT_WEIXIN_PAY", true);
        // Both values are written after the home is built, yet the income and learn clicks below
        // start nothing, so the screen reads them when clicked.
        BaseConfig.putInt("CHANNEL_ID", 4);
        assertNull(opened(home, R.id.income_layout));
        // Only the income click is checked for a toast; the learn click is checked only for
        // starting nothing.
        assertEquals("暂不支持", ShadowToast.getTextOfLatestToast());
        assertNull(opened(home, R.id.learn_layout));
    }

    @Test
    public void subHomeShowsCountsEggTickerAndOpensItsTiles() {
        Activity home = home("mendian01");
        // The counts and the ticker arrive independently, so all three are awaited together: 2
        // beside the delivery image, 1 beside the egg record image, and the broadcast layout
        // shown.
        TestBackend.waitFor(() -> "2".equals(badgeText(home, R.id.delivery_img))
                && "1".equals(badgeText(home, R.id.egg_record_img))
                && home.findViewById(R.id.broadcast_layout).getVisibility() == View.VISIBLE);
        // the ticker: the smashed golden egg with the largest amount
        assertEquals(View.VISIBLE, home.findViewById(R.id.broadcast_layout).getVisibility());
        // The text views are looked up inside vf_id, so only the ticker's own item is matched.
        assertEquals("砸出8.8元", ((TextView) home.findViewById(R.id.vf_id).findViewById(R.id.amount_text_id)).getText().toString());
        assertEquals("东城门店", ((TextView) home.findViewById(R.id.vf_id).findViewById(R.id.vender_group_name_text_id)).getText().toString());
        // With IS_SUPPORT_EGG_BREAK left unset, this tile carries the egg label and opens
        // EggBreakListActivity below. learnPage checks the other label once the value is false.
        assertEquals("砸金蛋", ((TextView) home.findViewById(R.id.learn_or_break_egg_text_id)).getText().toString());

        assertEquals(CategoryChooseActivity.class.getName(), opened(home, R.id.create_layout));
        assertEquals(ScanCheckResultActivity.class.getName(), opened(home, R.id.scan_app_test_report_iv_id));
        assertEquals(DeliveryManagerActivity.class.getName(), opened(home, R.id.delivery_layout));
        assertEquals(ChildAccountOrderListActivity.class.getName(), opened(home, R.id.order_layout));
        // The order, wait-check and inspection-failed tiles all open the same list class; only the
        // class is compared, not any extras that could tell the lists apart.
        assertEquals(ChildAccountOrderListActivity.class.getName(), opened(home, R.id.wait_check_layout));
        assertEquals(ChildAccountOrderListActivity.class.getName(), opened(home, R.id.inspection_fail_layout));
        assertEquals(IncomeActivity.class.getName(), opened(home, R.id.income_layout));
        assertEquals(SubUserCenterActivity.class.getName(), opened(home, R.id.user_center_layout));
        assertEquals(EggBreakListActivity.class.getName(), opened(home, R.id.learn_layout));
        // Without the pay value the pay management icon is gone; the next test sets it and finds
        // the icon visible.
        assertEquals(View.GONE, home.findViewById(R.id.pay_management_iv_id).getVisibility());
    }

    @Test
    public void subHomeWithWeChatPayOpensPayManagement() {
        // Set before home() builds the screen, so the sub home is created with the pay value
        // already on.
        BaseConfig.putBoolean("IS_SUPPORT_WEIXIN_PAY", true);
        Activity home = home("mendian01");
        View pay = home.findViewById(R.id.pay_management_iv_id);
        assertEquals(View.VISIBLE, pay.getVisibility());
        pay.performClick();
        assertEquals(qualador.aijihui.activity.createorder.PayManagementActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disabledSubAccountIsRefusedOrderCreation() {
        // mendian02 is refused at both order entry points, the create tile and the scan icon.
        Activity home = home("mendian02");
        assertNull(opened(home, R.id.create_layout));
        assertEquals("已停用的子账户不能创建订单", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts ensures the next assertion sees a toast shown by the scan icon
        // itself, not the one left by the create tile.
        ShadowToast.reset();
        assertNull(opened(home, R.id.scan_app_test_report_iv_id));
        assertEquals("已停用的子账户不能创建订单", ShadowToast.getTextOfLatestToast());
        // its other tiles still open
        assertEquals(ChildAccountOrderListActivity.class.getName(), opened(home, R.id.order_layout));
    }

    @Test
    public void learnTileLoadsTheLearningPageServedForTheAccountType() throws Exception {
        // The main account's page path ends in LoveLearningMain and the sub account's in
        // LoveLearning, both on the test server's base URL.
        assertEquals(backend.server.url() + "AppPage/LoveLearningMain", learnPage("zhuzhanghao"));
        // a sub account reaches the learning page when the golden-egg promotion is off
        BaseConfig.putBoolean("IS_SUPPORT_EGG_BREAK", false);
        String url = learnPage("mendian01");
        assertEquals(backend.server.url() + "AppPage/LoveLearning", url);
        // The page is fetched from the server directly to check what it serves, rather than read
        // back from the WebView.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("助学金项目"));
        }
    }

    /**
     * Opens the learn tile for the account and returns the URL LearnActivity's WebView was given.
     */
    private static String learnPage(String account) {
        Activity home = home(account);
        // The label is checked only on the sub home, where the same tile is also used for the egg
        // list.
        if (home instanceof SubAccountActivity) {
            assertEquals("爱学习", ((TextView) home.findViewById(R.id.learn_or_break_egg_text_id)).getText().toString());
        }
        home.findViewById(R.id.learn_layout).performClick();
        // LearnActivity is built from the intent the home started, so the URL it loads follows
        // whatever that intent carries.
        LearnActivity learn = Robolectric.buildActivity(LearnActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        return ((WebView) learn.findViewById(R.id.webView)).getUrl();
    }
}
