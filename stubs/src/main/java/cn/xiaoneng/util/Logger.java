// Stand-in for the chat SDK's log helper: writes the joined parts to android.util.Log under the tag "xnsdk".
package cn.xiaoneng.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "xnsdk";

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part);
        }
        return sb.toString();
    }

    public static void d(String... parts) {
        Log.d(TAG, join(parts));
    }

    public static void i(String... parts) {
        Log.i(TAG, join(parts));
    }

    public static void e(String... parts) {
        Log.e(TAG, join(parts));
    }

    public static void warn(String... parts) {
        Log.w(TAG, join(parts));
    }

    public static void debug(String... parts) {
        d(parts);
    }

    public static void info(String... parts) {
        i(parts);
    }

    public static void error(String... parts) {
        e(parts);
    }
}
