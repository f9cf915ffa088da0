// Stand-in for the customer-service chat SDK's chat facade (scrambled name): no chat server can be had, so opening a chat answers the SDK's "init failed" code 604.
package cn.xiaoneng.n;

import android.content.Context;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    public static c_2 a() {
        return INSTANCE;
    }

    /** startChat(context, settingId, groupName, clientInfo, itemFlag, params): 0 when the chat window opened */
    public int a(Context context, String settingId, String groupName, String clientInfo, String itemFlag,
                 cn.xiaoneng.e.c_2 params) {
        return 604;
    }
}
