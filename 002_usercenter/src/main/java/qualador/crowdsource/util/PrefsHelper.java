/*
 * Static pass-throughs: string reads and writes go to AppConstants' getString2 and putString, and
 * setMode writes the static field AppConstants.verifyMode directly.
 */
package qualador.crowdsource.util;

import qualador.aijihui.util.AppConstants;

/**
 * 配置读写：存于应用的默认SharedPreferences（与AppConstants相同）
 */
public class PrefsHelper {

    public static String getString(String key, String defValue) {
        return AppConstants.getString2(key, defValue);
    }

    public static void putString(String key, String value) {
        AppConstants.putString(key, value);
    }

    /**
     * 设置验机模式（AppConstants.verifyMode）
     */
    public static void setMode(int mode) {
        AppConstants.verifyMode = mode;
    }
}
