package qualador.aijihui.util;

import com.qualador.ajhlib.util.BaseConfig;

/**
 * Holds fixed service URLs and file names. The fields are public and non-final, so any code can
 * reassign them at runtime.
 */
public class AppConstants extends BaseConfig {
    private static Integer statusCode = -1;
    private static String statusMessage = null;

    /**
     * Has no body. Calling it only loads the class and runs its static initialisers.
     */
    public static void init() {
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
     * 助学金首页地址
     */
    public static String loveLearningMainUrl = "http://vender.shop.example/AppPage/LoveLearningMain";

    /**
     * 助学金项目段落地址
     */
    public static String loveLearningUrl = "http://vender.shop.example/AppPage/LoveLearning";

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
