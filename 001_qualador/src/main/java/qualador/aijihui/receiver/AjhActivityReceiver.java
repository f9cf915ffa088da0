/*
 * Reacts to JPush broadcasts. onReceive dispatches on the intent action and logs each case, and
 * only two actions lead any further. A received notification goes to showNotification, which posts
 * a notification built from the push title and alert text in a custom layout. An opened
 * notification goes to handleExtras, which parses the push's extra JSON. No state is kept between
 * broadcasts.
 */
package qualador.aijihui.receiver;

import qualador.aijihui.R;
import qualador.aijihui.activity.LoginActivity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;

import com.qualador.ajhlib.util.AppUtils;

import org.json.JSONObject;

public class AjhActivityReceiver extends BroadcastReceiver {
    private static final String TAG = AjhActivityReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        // The constant is on the left of equals, so an intent with no action falls through to the
        // final log branch.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.d(TAG, "JPush用户注册成功");
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的自定义消息");
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的通知");
            showNotification(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");

            handleExtras(context, bundle);

        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    private void showNotification(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        String content = bundle.getString(JPushInterface.EXTRA_ALERT);
        String ex = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A tap launches LoginActivity in a new task, as an activity started from outside an
        // activity needs. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for
        // every push instead of creating a new one each time.
        PendingIntent pendIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews views = new RemoteViews(AppUtils.getAppPackageName(), R.layout.customer_notitfication_layout);
        views.setImageViewResource(R.id.icon, R.mipmap.app_icon);
        views.setTextViewText(R.id.title, title);
        views.setTextViewText(R.id.text, content);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.mipmap.app_icon);
        // Priority 1 is NotificationCompat.PRIORITY_HIGH.
        builder.setPriority(1);
        builder.setColor(context.getResources().getColor(R.color.font_02));
        builder.setContentIntent(pendIntent);
        // The custom RemoteViews layout is attached only on API 17 and above, so older devices get
        // only the icon, color, priority and tap action.
        if (Build.VERSION.SDK_INT > 16) {
            builder.setContent(views);
        }
        NotificationManager notificationManager =  (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        //通知栏合并ajh的推送
        notificationManager.notify(1, builder.build());
    }

    private void handleExtras(Context context, Bundle bundle) {
        String myValue = "";
        String ex = bundle.getString(JPushInterface.EXTRA_EXTRA);
        try {
            JSONObject extrasJson = new JSONObject(ex);
            // A missing or non-JSON extra makes the JSONObject constructor throw, and the catch
            // logs it. A missing key gives optString's empty string, so myValue is never null.
            myValue = extrasJson.optString("myKey");
        } catch (Exception e) {
            Log.w(TAG, "Unexpected: extras is not a valid json", e);
        }
    }
}
