/*
 * Covers the settings screen, reached from the main user center, and crash capture. TestDevice is
 * applied as the outer rule around TestBackend. An uncaught exception on any thread must set
 * app_has_oops and crash_file_name in BaseConfig. Creating AjhFTPService then uploads the saved
 * file and clears both values. uploads() reads what the server recorded.
 */
package qualador.aijihui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.qualador.ajhlib.service.AjhFTPService;
import com.qualador.ajhlib.util.BaseConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import qualador.aijihui.R;
import qualador.aijihui.TestBackend;
import qualador.aijihui.TestDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (version, log upload, logout) and crash capture with its upload at the next start. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsTest {
    @Rule(order = 0)
    public TestDevice device = new TestDevice();
    @Rule(order = 1)
    public TestBackend backend = new TestBackend();

    /**
     * Reads the array from the server's data on every call, so checks made after waiting see new
     * entries.
     */
    private JsonArray uploads() {
        return backend.server.data.getAsJsonArray("crashUploads");
    }

    @Test
    public void logIsUploadedAndLogoutReturnsToLogin() {
        Activity home = HomeScreensTest.home("zhuzhanghao");
        home.findViewById(R.id.user_center_layout).performClick();
        Activity center = Robolectric.buildActivity(qualador.aijihui.activity.usercenter.MainUserCenterActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        center.findViewById(R.id.setting_layout).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();
        assertEquals("当前版本 V2.2.0", ((TextView) settings.findViewById(R.id.version_info_tv_id)).getText());

        settings.findViewById(R.id.upload_log_tv_id).performClick();
        // The upload ends with the success toast, after which the server holds exactly one record.
        TestBackend.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, uploads().size());
        String name = uploads().get(0).getAsJsonObject().get("fileName").getAsString();
        // The file name carries the vender id 1001 and the account name. The name is passed as the
        // message so a failing check prints it.
        assertTrue(name, name.startsWith("aijihui_") && name.contains("-1001-zhuzhanghao_"));

        settings.findViewById(R.id.logout_button_id).performClick();
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logout starts the login screen with FLAG_ACTIVITY_CLEAR_TASK, so the task's earlier
        // screens are dropped.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void crashIsSavedAndUploadedAtTheNextStart() throws Exception {
        // The exception is not caught on the new thread, so it reaches the default uncaught
        // exception handler, which must be the app's for the values below to be set. join() waits
        // for that thread, including its handler, to end.
        Thread bug = new Thread(() -> {
            throw new IllegalStateException("测试崩溃");
        });
        bug.start();
        bug.join();
        assertTrue(BaseConfig.getBoolean2("app_has_oops", false));
        String crashFile = BaseConfig.getString2("crash_file_name", "");
        assertTrue(new String(Files.readAllBytes(Paths.get(crashFile)), "UTF-8")
                .contains("java.lang.IllegalStateException: 测试崩溃"));

        // the next start: the app binds its service, which Android creates; Robolectric leaves that to the test
        Robolectric.buildService(AjhFTPService.class).create();
        // Creating the service sends the saved crash file, and the test waits until the server
        // records an upload.
        TestBackend.waitFor(() -> uploads().size() > 0);
        assertTrue(uploads().get(0).getAsJsonObject().get("content").getAsString()
                .contains("java.lang.IllegalStateException: 测试崩溃"));
        // The defaults are the opposite of the expected values, so both checks fail if a key was
        // left unset rather than cleared.
        assertFalse(BaseConfig.getBoolean2("app_has_oops", true));
        assertEquals("", BaseConfig.getString2("crash_file_name", null));
    }
}
