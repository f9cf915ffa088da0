/*
 * Static forwarders to ToastUtil. The int overload first resolves the string resource through the
 * activity, and getVersionCode turns ToastUtil's result into a String by concatenation.
 */
package qualador.crowdsource.util;

import qualador.aijihui.util.ToastUtil;

import android.app.Activity;

/**
 * 提示与应用信息，交由ToastUtil完成
 */
public class ToastUtils {

    public static void showToast(Activity activity, String message) {
        ToastUtil.showToast(activity, message);
    }

    public static void showToast(Activity activity, int resId) {
        ToastUtil.showToast(activity, activity.getString(resId));
    }

    public static void showErrorMessage(Activity activity, Integer resultCode, String message) {
        ToastUtil.showErrorToast(activity, resultCode, message);
    }

    public static String getVersionCode(Activity activity) {
        return ToastUtil.getVersionCode(activity) + "";
    }
}
