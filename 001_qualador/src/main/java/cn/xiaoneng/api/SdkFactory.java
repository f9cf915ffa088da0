/*
 * Returns the ChatManager singleton as a ChatSdk, caching it after the first call.
 */
package cn.xiaoneng.api;

import cn.xiaoneng.session2.ChatManager;

public class SdkFactory {
    private static ChatSdk sdk = null;

    public static ChatSdk getSdk() {
        if (sdk == null) {
            sdk = ChatManager.getInstance();
        }
        return sdk;
    }
}
