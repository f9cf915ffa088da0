// Stand-in for the Umeng analytics SDK's MobclickAgent: no analytics service here, so every call does nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void setDebugMode(boolean debug) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }
}
