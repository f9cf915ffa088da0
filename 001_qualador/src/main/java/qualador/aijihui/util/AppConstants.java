/*
 * Static configuration for the app. It holds thin wrappers that forward to BaseConfig lookups,
 * sometimes under two or three alias names, plus fixed page, file and image addresses. webUrl
 * rewrites the host prefix of such an address to the configured SERVER_URL_WEB value.
 */
package qualador.aijihui.util;

import android.content.Context;

import com.qualador.ajhlib.util.BaseConfig;

public class AppConstants extends BaseConfig {
    private static Integer statusCode = -1;
    private static String statusMessage = null;

    public static void init() {
    }

    /**
     * 1: properties are picked by hand; 2: phones are checked with the phone-check app first.
     */
    public static int verifyMode = 1;

    public static String getBaseUrl(int serverType) {
        return getServerUrl(serverType);
    }

    public static String getVersionName(Context context) {
        return getAppVersionName(context);
    }

    /**
     * getInt and getIntValue both forward to getInt2, so for the same key and default they always
     * return the same value.
     */
    public static int getInt(String key, int defValue) {
        return getInt2(key, defValue);
    }

    public static int getIntValue(String key, int defValue) {
        return getInt2(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean2(key, defValue);
    }

    public static void setVenderToken(String token) {
        setToken(token);
    }

    public static Integer getUserId() {
        return getVenderId();
    }

    /**
     * getStorageDir, getStorageDirectory and getAppDir are three names for the same
     * getAppDirectory lookup.
     */
    public static String getStorageDir() {
        return getAppDirectory();
    }

    public static String getStorageDirectory() {
        return getAppDirectory();
    }

    public static String getAppDir() {
        return getAppDirectory();
    }

    /**
     * Product ids are shown only in debug mode.
     */
    public static boolean shouldShowProductId() {
        // shouldShowProductId and isShowProductId both return BaseConfig's debug flag unchanged.
        return isDebugMode();
    }

    public static boolean isShowProductId() {
        return isDebugMode();
    }

    /**
     * 补丁包地址
     */
    public static String patchJarUrl = "https://files.shop.example/apps/app/apatchfile/patch.jar";

    /**
     * apk名字
     */
    public static String apkFileName = "ShopApp.apk";

    /**
     * Copied from apkFileName when the class is initialised; assigning apkFileName later does not
     * change this field.
     */
    public static String APK_FILE_NAME = apkFileName;

    /**
     * 助学金首页地址
     */
    public static String loveLearningMainUrl = "http://vender.shop.example/AppPage/LoveLearningMain";

    /**
     * 助学金项目段落地址
     */
    public static String loveLearningUrl = "http://vender.shop.example/AppPage/LoveLearning";

    /**
     * 爱学习页地址: main accounts get the programme's home page, sub accounts its section page
     */
    public static String MAIN_ACCOUNT_LEARN_URL = loveLearningMainUrl;
    /**
     * Like MAIN_ACCOUNT_LEARN_URL, this field holds the value its source field had when the class
     * was initialised and does not follow later changes to that field.
     */
    public static String SUB_ACCOUNT_LEARN_URL = loveLearningUrl;

    /**
     * 页面地址的主机部分由设置SERVER_URL_WEB给出，缺省为原地址
     */
    public static String webUrl(String url) {
        // String.replace swaps every occurrence of the literal prefix, so a URL that does not
        // contain it, such as the https busiInfoUrl, comes back unchanged. When the setting is
        // absent, the prefix is replaced by itself.
        return url.replace("http://vender.shop.example/", getString2("SERVER_URL_WEB", "http://vender.shop.example/"));
    }

    /**
     * 协议地址
     */
    public static String contractUrl = "http://vender.shop.example/AppPage/Contract";

    /**
     * 商家信息页地址
     */
    public static String busiInfoUrl = "https://www.shop.example/static/busi-infoRo";

    /**
     * 客户声明地址
     */
    public static String customerStatementUrl = "http://vender.shop.example/apppage/customerstatement";

    /**
     * 图片获取基础地址
     */
    public static String imageBaseUrl = "http://static.shop.example/image?file=";
}
