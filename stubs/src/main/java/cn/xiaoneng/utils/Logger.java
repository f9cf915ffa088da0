// Stand-in for the chat SDK's UI-side log helper: logs through cn.xiaoneng.util.Logger and answers the SDK status check.
package cn.xiaoneng.utils;

public class Logger extends cn.xiaoneng.util.Logger {

    /** SDK status for ChatManager.checkSdkStatus: 0 is normal; this stand-in keeps no error state. */
    public static int checkStatus(boolean forceRefresh) {
        return 0;
    }
}
