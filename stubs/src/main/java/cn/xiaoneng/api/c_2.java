// Stand-in for the customer-service chat SDK's start-up facade (scrambled name): keeps the site id and key; no chat server is reachable here.
package cn.xiaoneng.api;

import android.content.Context;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();
    String siteId;
    String sdkKey;
    boolean debug;

    public static c_2 a() {
        return INSTANCE;
    }

    /** init(context, siteId, sdkKey) */
    public int a(Context context, String siteId, String sdkKey) {
        this.siteId = siteId;
        this.sdkKey = sdkKey;
        return 0;
    }

    /** debug switch */
    public void a(boolean debug) {
        this.debug = debug;
    }
}
