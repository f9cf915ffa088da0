/*
 * Checks that, with a newer app version published, both home screens route to ForceUpdateActivity,
 * and that its download button handles both a served package and a failed download. The version is
 * set as a system property for the whole class. The rules set up device state and then the backend
 * for each test. update() opens a home screen, checks the intent it launches and builds the update
 * activity from that intent.
 */
package qualador.aijihui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import qualador.aijihui.R;
import qualador.aijihui.TestBackend;
import qualador.aijihui.TestDevice;
import qualador.aijihui.util.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** A newer version published on the server: both home screens open the forced update, which downloads it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ForceUpdateActivityTest {
    @Rule(order = 0)
    public TestDevice device = new TestDevice();
    @Rule(order = 1)
    public TestBackend backend = new TestBackend();

    @BeforeClass
    public static void publishNewerVersion() {
        // Set before any test's rules start the backend and cleared after the class, so other test
        // classes see no newer version.
        System.setProperty("backend.appVersion", "9.9.9");
    }

    @AfterClass
    public static void withdrawIt() {
        System.clearProperty("backend.appVersion");
    }

    private static ForceUpdateActivity update(String account) {
        Activity home = HomeScreensTest.home(account);
        // Peeking waits without consuming the intent, so getNextStartedActivity can then take it.
        TestBackend.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ForceUpdateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ajhUpdate", next.getStringExtra("FROM"));
        assertEquals(AppConstants.getString("AJH_DOWNLOAD_URL", null), next.getStringExtra("ajh"));
        return Robolectric.buildActivity(ForceUpdateActivity.class, next).setup().get();
    }

    @Test
    public void homesOpenForcedUpdateThatDownloadsAndRefusesAnUnsignedPackage() {
        ForceUpdateActivity update = update("zhuzhanghao");
        // The second account's activity is not used; the call only checks that its home screen
        // opens the update as well.
        update("mendian01");
        assertEquals(backend.server.url() + "app/download/ShopApp.apk", AppConstants.getString("AJH_DOWNLOAD_URL", null));
        assertEquals("当前版本V2.2.0,请下载最新版本", ((TextView) update.findViewById(R.id.version_info_txt_id)).getText().toString());

        TextView download = (TextView) update.findViewById(R.id.download_update_tv);
        download.performClick();
        TestBackend.waitFor(() -> "下载成功".equals(download.getText().toString()));
        // the served package carries no signature, so the check deletes it and nothing is installed
        assertEquals("请重新下载!", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(AppConstants.getStorageDir(), AppConstants.APK_FILE_NAME).exists());
        // Drains every activity the update screen started; none may be an ACTION_VIEW intent.
        for (Intent started; (started = shadowOf(update).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_VIEW, started.getAction());
        }
    }

    @Test
    public void failedDownloadOffersToDownloadAgain() {
        ForceUpdateActivity update = update("zhuzhanghao");
        // The URL is replaced after the screen is built, so the test relies on the click reading
        // the stored URL at that moment.
        AppConstants.putString("AJH_DOWNLOAD_URL", backend.server.url() + "app/download/Missing.apk");
        TextView download = (TextView) update.findViewById(R.id.download_update_tv);
        download.performClick();
        TestBackend.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("重新下载", download.getText().toString());
    }
}
