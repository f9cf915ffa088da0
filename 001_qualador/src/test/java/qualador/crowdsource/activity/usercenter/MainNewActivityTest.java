/*
 * Robolectric tests of MainNewActivity against TestBackend, a JUnit rule whose server URL prefixes
 * the download links the tests expect. Class setup publishes versions for the check apps through
 * system properties, and class teardown clears them. Each test logs in through
 * HomeScreensTest.home, builds the activity and waits until its version-check chain has started an
 * activity, whose intent is kept in update. The tests then check the order-count badges, that
 * intent's extras, the files ForceUpdateNewActivity downloads from it, and which screen each tile
 * opens.
 */
package qualador.crowdsource.activity.usercenter;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import qualador.aijihui.TestBackend;
import qualador.aijihui.activity.HomeScreensTest;
import qualador.aijihui.activity.createorder.CategoryChooseActivity;
import qualador.aijihui.activity.ordermanager.ChildAccountOrderListActivity;
import qualador.aijihui.activity.usercenter.MainUserCenterActivity;
import qualador.aijihui.activity.usercenter.SubUserCenterActivity;
import qualador.crowdsource.R;
import qualador.crowdsource.activity.ForceUpdateNewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 002's home screen: order counts from the server, the version-check chain, and its tiles. */
@RunWith(RobolectricTestRunner.class)
public class MainNewActivityTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /** The Android and iOS check apps have versions published; the RRJ app is at the version it reports. */
    @BeforeClass
    public static void publishCheckApps() {
        // These are set once for the class, before any test starts a version check; the android
        // and ios URLs asserted in the update intent depend on them.
        System.setProperty("backend.appVersion.10", "3");
        System.setProperty("backend.appVersion.11", "2");
    }

    @AfterClass
    public static void withdrawThem() {
        // The properties are cleared so the published versions do not leak into later test classes
        // running in the same JVM.
        System.clearProperty("backend.appVersion.10");
        System.clearProperty("backend.appVersion.11");
    }

    /**
     * Holds the intent of the first activity started by the last mainNew call; each call replaces
     * it.
     */
    private Intent update;

    /** Logs in, opens MainNewActivity and waits for its version-check chain to end in the update screen. */
    private MainNewActivity mainNew(String account) {
        HomeScreensTest.home(account);
        MainNewActivity home = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        // The chain runs asynchronously, so the test polls instead of asserting at once. peek
        // leaves the recorded start in place for the next line to take.
        TestBackend.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        update = shadowOf(home).getNextStartedActivity();
        return home;
    }

    /**
     * Clicks the view with this id and returns the class name of the activity that was started.
     * The start is consumed, so each call sees only the start caused by its own click.
     */
    private static String opened(MainNewActivity home, int tile) {
        home.findViewById(tile).performClick();
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsOrderCountsAndRunsTheVersionChain() {
        MainNewActivity home = mainNew("mendian01");
        // The counts arrive after setup, so the test polls until the delivery badge reads 2 and
        // the price-adjust badge reads 1 for mendian01.
        TestBackend.waitFor(() -> "2".equals(home.deliveryTxt.getText().toString())
                && "1".equals(home.priceAdjustTxt.getText().toString()));
        assertEquals(View.VISIBLE, home.deliveryTxt.getVisibility());
        // For this account the pick-up and return badges must stay hidden while the delivery badge
        // is shown.
        assertEquals(View.GONE, home.pickUpTxt.getVisibility());
        assertEquals(View.GONE, home.returnTxt.getVisibility());

        assertEquals(ForceUpdateNewActivity.class.getName(), update.getComponent().getClassName());
        // The update intent must mark itself as coming from androidIosUpdate and carry both
        // check-app URLs under the backend server's base URL.
        assertEquals("androidIosUpdate", update.getStringExtra("FROM"));
        assertEquals(backend.server.url() + "app/download/PhoneCheckSystem.apk", update.getStringExtra("android"));
        assertEquals(backend.server.url() + "app/download/PhoneCheckSystem.ipa", update.getStringExtra("ios"));
    }

    @Test
    public void updateScreenDownloadsBothCheckApps() {
        mainNew("mendian01");
        // The captured update intent is replayed into a new ForceUpdateNewActivity, so its android
        // and ios extras drive the downloads.
        ForceUpdateNewActivity screen = Robolectric.buildActivity(ForceUpdateNewActivity.class, update).setup().get();
        screen.findViewById(qualador.aijihui.R.id.download_update_tv).performClick();
        // When there is no rrj extra, the screen finishes itself only after both check-app
        // downloads have succeeded. isFinishing therefore signals that both files have been
        // written.
        TestBackend.waitFor(screen::isFinishing);
        File dir = new File(Environment.getExternalStorageDirectory(), "crowdsource_app");
        assertTrue(new File(dir, "PhoneCheckSystem.apk").length() > 0 && new File(dir, "PhoneCheckSystem.ipa").length() > 0);
    }

    @Test
    public void tilesAndUserIconOpenTheirScreens() {
        MainNewActivity home = mainNew("mendian01");
        assertEquals(CategoryChooseActivity.class.getName(), opened(home, R.id.createLayout));
        assertEquals(ChildAccountOrderListActivity.class.getName(), opened(home, R.id.pickUpLayout));
        assertEquals(ChildAccountOrderListActivity.class.getName(), opened(home, R.id.deliveryLayout));
        assertEquals(ChildAccountOrderListActivity.class.getName(), opened(home, R.id.priceAdjustLayout));
        home.findViewById(R.id.returnLayout).performClick();
        // The return tile's intent must carry status 6. If the extra is missing, getIntExtra falls
        // back to 0 and the check fails.
        assertEquals(6, shadowOf(home).getNextStartedActivity().getIntExtra("status", 0));
        assertEquals(SubUserCenterActivity.class.getName(), opened(home, R.id.userCenterImg));

        // A fresh login as zhuzhanghao builds a new activity whose user icon must lead to
        // MainUserCenterActivity instead of SubUserCenterActivity.
        assertEquals(MainUserCenterActivity.class.getName(), opened(mainNew("zhuzhanghao"), R.id.userCenterImg));
    }
}
