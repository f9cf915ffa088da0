/*
 * Robolectric test that sends JPush-shaped broadcasts to the application and checks what
 * AjhActivityReceiver does with them. The push helper builds each broadcast and then drains the
 * main looper, so the receiver has run before any assertion. A received push must post
 * notification 1, whose custom content view shows the title and alert and whose content intent
 * starts LoginActivity. Opened pushes must log an "Unexpected" line only for extras that are not
 * JSON.
 */
package qualador.aijihui.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import cn.jpush.android.api.JPushInterface;
import qualador.aijihui.R;
import qualador.aijihui.activity.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A push reaches the manifest's receiver as JPush's broadcast does. */
@RunWith(RobolectricTestRunner.class)
public class AjhActivityReceiverTest {
    private static void push(String action, String extras) {
        Context app = RuntimeEnvironment.getApplication();
        // The package name is added as a category so that a receiver whose intent filter names
        // that category gets the broadcast.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "新订单提醒")
                .putExtra(JPushInterface.EXTRA_ALERT, "您有一笔新的回收订单").putExtra(JPushInterface.EXTRA_EXTRA, extras));
        // sendBroadcast only queues delivery, so idling the main looper is what makes the receiver
        // run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushShowsTheNotificationWhoseIntentOpensLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"myKey\":\"VO20261204001\"}");
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        // Applying the RemoteViews inflates the custom layout, which is the only way the test can
        // read its title and text views.
        View view = shown.contentView.apply(app, null);
        assertEquals("新订单提醒", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("您有一笔新的回收订单", ((TextView) view.findViewById(R.id.text)).getText().toString());

        // Sending the PendingIntent records the activity start on the application's shadow, and
        // getNextStartedActivity then takes that start.
        shown.contentIntent.send();
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getComponent().getClassName());

        // opened: extras that are not JSON are only logged
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"myKey\":\"VO20261204001\"}");
        // Two opened pushes are sent, one with JSON extras and one without, and together they must
        // produce exactly one log line starting with "Unexpected" under the receiver's class-name
        // tag.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "myKey=VO20261204001");
        assertEquals(1, ShadowLog.getLogsForTag(AjhActivityReceiver.class.getName()).stream()
                .filter(log -> log.msg.startsWith("Unexpected")).count());
    }
}
