/*
 * Sets up process-wide services at startup and hands out shared singletons. onCreate records the
 * instance, copies channel flags from resources into AppConstants, registers the crash handler,
 * starts the chat and push SDKs and configures the image loader. The static accessors then return
 * that instance and a lazily built Retrofit shared by all API calls. crashListener and the two
 * static helpers save or reset the DataManager and CreateOrderDataManager caches.
 */
package qualador.aijihui.activity;

import qualador.aijihui.R;
import qualador.aijihui.activity.createorder.CreateOrderDataManager;
import qualador.aijihui.util.ApiClientFactory;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.DataManager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import okhttp3.OkHttpClient;

import cn.jpush.android.api.JPushInterface;
import cn.xiaoneng.api.c_2;

import com.qualador.ajhlib.BaseApplication;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

import org.apache.log4j.Logger;
import org.piwik.sdk.g_2;

/**
 * 主程序入口
 */
public class GlobalApplication extends BaseApplication {
    private static final String TAG = GlobalApplication.class.getSimpleName();
    private static GlobalApplication instance = null;

    private Logger logger = Logger.getLogger(getClass());
    private static ApiClientFactory factory=null;
    private static retrofit2.Retrofit apiService=null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getApp and getInstance2 return this object to anything running during
        // the rest of startup.
        instance = this;
        // 渠道设置 (res/values/channel.xml)
        AppConstants.putInt("CHANNEL_ID", getResources().getInteger(R.integer.CHANNEL_ID));
        AppConstants.putBoolean("IS_SUPPORT_WEIXIN_PAY", getResources().getBoolean(R.bool.IS_SUPPORT_WEIXIN_PAY));
        AppConstants.putBoolean("IS_SUPPORT_EGG_BREAK", getResources().getBoolean(R.bool.IS_SUPPORT_EGG_BREAK));
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(this);

        //设置piwik site id
        setSiteId(15);
        //小能客服配置
        c_2.a().a(this, "YOUR_SITE_ID", "YOUR_SDK_KEY");
        c_2.a().a(true);

        // Push debug logging is off, and init runs on every process start.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        initImageLoader2();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // getTracker may return null, so the call is guarded; flushPendingData makes the same
        // call.
        g_2 tracker=getTracker();
        if (tracker != null){
            tracker.c();
        }
    }

    /**
     * 初始化ImageLoader
     */
    private void initImageLoader2() {

        // The disk cache lives in image_cache under the AppConstants storage directory, created if
        // missing.
        File cacheDir=new File(AppConstants.getStorageDir()+File.separator+"image_cache");

        if (!cacheDir.exists()){
            cacheDir.mkdirs();
        }

        // The disk cache is capped at 500*1024*1024 = 524,288,000 bytes, with file names from hash
        // codes. The memory cache holds 4*1024*1024 = 4,194,304 bytes and evicts by use frequency.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .discCache(new TotalSizeLimitedDiscCache(cacheDir,
                        new HashCodeFileNameGenerator(),500*1024*1024))// 缓存文件的最大值，当大于这个值的时候将会自动删除的
                .memoryCache(new UsingFreqLimitedMemoryCache(4*1024*1024))// 使用最少使用的缓存
                .memoryCacheSize(4*1024*1024)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static void createSslSocketFactory() {
        // Saves DataManager's cache, then CreateOrderDataManager's. Both share one try, so if the
        // first throws, the second is skipped and the exception is only printed.
        try{
            DataManager.getInstance().saveToCache();
            CreateOrderDataManager.getInstance().saveToCache();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void initJobManager() {
        // Resets both managers' caches in the same order, with the same all-or-stop exception
        // handling as the save above.
        try{
            DataManager.getInstance().resetCache();
            CreateOrderDataManager.getInstance().resetInstanceInCache();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /*
     *读取meta-data中的settingId
     */
    public String getChatSettingId(){
        ApplicationInfo appInfo = null;
        // Returns the "settingId" string from the application's manifest meta-data. Any exception,
        // including a NullPointerException when no meta-data bundle exists, is printed and yields
        // null.
        try {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("settingId");
        } catch (Exception pkgEx) {
            pkgEx.printStackTrace();
            return null;
        }
    }

    /**
     * 崩溃时先把缓存的数据保存下来
     */
    public interface CrashListener {
        void onCrash();
    }

    /**
     * Static so that crash-handling code can reach it without an instance and persist cached data
     * before the process exits.
     */
    public static CrashListener crashListener = new CrashListener() {
        @Override
        public void onCrash() {
            createSslSocketFactory();
        }
    };

    public static Context getAppContext() {
        return appContext;
    }

    public static GlobalApplication getApp() {
        return instance;
    }

    /**
     * 崩溃退出前释放服务连接
     */
    public void releaseResources() {
        unbindFtpService();
    }

    /**
     * 崩溃退出前发送未发送的统计数据
     */
    public void flushPendingData() {
        g_2 tracker = getTracker();
        if (tracker != null) {
            tracker.c();
        }
    }

    public static GlobalApplication getInstance2() {
        // Before onCreate has run, this constructs a GlobalApplication directly and stores it in
        // instance; afterwards it returns the object set in onCreate.
        if(instance == null){
            instance =new GlobalApplication();
        }
        return instance;
    }

    /**
     * 创建api service，所有接口的请求使用同一个service，一创建就不销毁
     * @return
     */
    public static retrofit2.Retrofit getApiService(){
        // Built once from the factory's OkHttp client and Gson, then reused for the life of the
        // process.
        if (apiService==null){
            OkHttpClient httpClient=getFactory().createHttpClient();
            Gson gson=getFactory().createGson();
            apiService=getFactory().createRetrofit(gson,httpClient);
        }
        return apiService;
    }

    /**
     * 获取api客户端工厂
     * @return
     */
    private static ApiClientFactory getFactory(){
        // Created lazily on first use by getApiService.
        if (factory==null){
            factory=new ApiClientFactory();
        }
        return factory;
    }
}
