// Stand-in for the customer-service chat SDK's start-up facade (scrambled name): hands init on to SdkFactory's ChatManager.
package cn.xiaoneng.api;

import android.content.Context;

import cn.xiaoneng.session.SessionManager;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    public static c_2 a() {
        return INSTANCE;
    }

    /** init(context, siteId, sdkKey): 0, or the SDK's init error code */
    public int a(Context context, String siteId, String sdkKey) {
        return SdkFactory.getSdk().startChat(context, siteId, sdkKey);
    }

    /** debug switch */
    public void a(boolean debug) {
        SessionManager.getInstance().debugEnabled = debug;
    }
}
