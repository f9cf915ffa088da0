/*
 * Keeps process-wide settings in static fields and persists most of them as well: agent id, vender
 * id, vendor mobile and employee id go through the device helper from BaseApplication, while token
 * and the generic key/value calls use the default SharedPreferences. The vender id, vendor mobile
 * and employee id getters return the stored entry whenever one exists and fall back to the
 * in-memory field otherwise; the token getter does the reverse. The class also builds storage
 * paths under "store_app/<simple app name>", configures log4j to write to logcat and a rolling
 * file, maps numeric server types to base URLs, and locates a su binary.
 */
package com.qualador.ajhlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import com.qualador.ajhlib.BaseApplication;
import de.mindpipe.android.logging.log4j.LogConfigurator;
import org.apache.log4j.Level;

public class BaseConfig {
    public static int apiVersion = 2;
    private static int serverType = 2;

    private static Integer startTime = (int) System.currentTimeMillis();

    private static String suPath = null;
    private static String logDirName = null;
    private static boolean debugMode = false;

    private static Integer agentId = null;
    private static Integer venderId = null;

    private static String token = null;
    private static int lastErrorCode = -1;
    private static String cachedAppVersion = null;

    private static String cachedUserName = null;

    private static int cachedAgentType = -1;

    private static int employeeId = 0;

    private static int cachedRole = 0;
    private static String cachedCity = null;
    private static String vendorMobile = null;

    /**
     * 内容服务器地址
     */
    public static String contentBaseUrl = "http://open.store.example/content/";
    public static String versionFileName = "ver.json";
    public static String storeApkFileName = "StoreSystem.apk";

    /**
     * String.valueOf turns a null id into the stored text "null", so the device helper entry is
     * always written.
     */
    public static void setAgentId(Integer agentId) {
        BaseConfig.agentId = agentId;
        BaseApplication.getDeviceHelper().putValue("agent_id", String.valueOf(agentId));
    }

    /**
     * Writes both the field and the "vender_id" entry; getVenderId reads the entry first, so the
     * stored copy is what later reads see.
     */
    public static void setVenderId(Integer venderId) {
        BaseConfig.venderId = venderId;
        BaseApplication.getDeviceHelper().putValue("vender_id", String.valueOf(venderId));
    }

    // Falls back to the agent id when no vender id is stored
    public static Integer getVenderId() {
        // A stored value always wins over the in-memory field and goes through Integer.valueOf,
        // so stored text that is not a decimal integer throws NumberFormatException.
        return BaseApplication.getDeviceHelper().getValue("vender_id") != null ? Integer.valueOf(BaseApplication.getDeviceHelper().getValue("vender_id")) : agentId;
    }

    /**
     * The field only matters when the device helper has no "vendor_mobile" entry; a stored value,
     * even an empty one, is returned instead.
     */
    public static String getVendorMobile() {
        return BaseApplication.getDeviceHelper().getValue("vendor_mobile") != null ? BaseApplication.getDeviceHelper().getValue("vendor_mobile") : vendorMobile;
    }

    public static void setVendorMobile(String mobile) {
        BaseConfig.vendorMobile = mobile;
        BaseApplication.getDeviceHelper().putValue("vendor_mobile", mobile);
    }



    /**
     * Returns the empty string when the package lookup throws NameNotFoundException; that failure
     * is only logged.
     */
    public static String getAppVersionName(Context context) {
        String version = "";
        try {
            String pkName = context.getPackageName();
            Log.d("BaseConfig", "Package name is " + context.getPackageName());
            version = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("BaseConfig", e.getMessage());
        }

        return version;
    }

    /**
     * mkdirs also creates any missing parent folders. Any failure is ignored and the path is
     * returned regardless.
     */
    public static String getAppDirectory() {
        Context context = BaseApplication.getContext();

        String name = AppUtils.getAppSimpleName();
        // For example, with storage path S and simple name N the result is S/store_app/N, and that
        // folder is created as a side effect.
        String path = AppUtils.getStoragePath() + File.separator + "store_app/" + name;

        try {
            File file = new File(path);
            if (!file.exists())
                file.mkdirs();
        } catch (Exception e){
            // do nothing...
        }

        return path;
    }

    /**
     * The path is built on Environment.getExternalStorageDirectory rather than
     * AppUtils.getStoragePath, so it sits under getAppDirectory's folder only when those two roots
     * match. For name N the file is <external>/store_app/N/N.log.
     */
    public static String getLogFilePath() {
        String name = AppUtils.getAppSimpleName();
        return Environment.getExternalStorageDirectory() + File.separator + "store_app/" + name + "/" + name + ".log";
    }

    /**
     * Delegates to getAppDirectory, so calling it also creates the folder when missing.
     */
    public static String getRootDir() {
        return getAppDirectory();
    }

    /**
     * Same folder that holds getLogFilePath's file, but unlike getAppDirectory it does not create
     * it.
     */
    public static String getLogDirectory() {
        Context context = BaseApplication.getContext();

        String name = AppUtils.getAppSimpleName();
        return Environment.getExternalStorageDirectory() + File.separator + "store_app/" + name;
    }

    /**
     * Each call builds and applies a fresh configuration. Set it up before file logging is
     * expected, since the log folder is not created here.
     */
    public static void initLogger() {
        LogConfigurator builder = new LogConfigurator();
        builder.setFileName(getLogFilePath());
        // Everything is logged except org.apache loggers, which are cut down to ERROR and above.
        builder.setRootLevel(Level.ALL);
        builder.setLevel("org.apache", Level.ERROR);
        builder.setUseLogCatAppender(true);
        builder.setUseFileAppender(true);
        // The file rolls over at 10485760 bytes (10 MiB) and keeps one backup, so at most about 20
        // MiB is on disk.
        builder.setMaxBackupSize(1);
        builder.setMaxFileSize(10485760L); // 10M
        // Without immediate flush, lines sit in a buffer and recent entries may be missing from
        // the file after a crash.
        builder.setImmediateFlush(false);
        try {
            // A configuration failure is printed and swallowed, so the app keeps running without
            // the log4j setup.
            builder.configure();
        } catch (RuntimeException re) {
            re.printStackTrace();
        }
    }

    // ------------ preference related begin -----------------
    public static void saveString(String key, String value) {
        // apply writes to disk asynchronously; the in-memory preferences change at once, so later
        // reads see the value.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext()).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * The parameter hides the static serverType field. Types 1 to 4 each read their own preference
     * key and fall back to a built-in default, so getServerUrl(2) returns SERVER_URL_INVENTORY if
     * set and the inventory default otherwise; any other number throws RuntimeException.
     */
    public static String getServerUrl(int serverType) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext());

        if (serverType == 1) {
            return prefs.getString("SERVER_URL_OUTLETS", "http://oap.store.example:8999/");
        } else if (serverType == 2) {
            return prefs.getString("SERVER_URL_INVENTORY", "http://100.98.112.42:8080/inventoryservice/");
        } else if (serverType == 3) {
            return prefs.getString("SERVER_URL_OPERATION_CENTER", "http://100.98.112.42:8080/operationservice/");
        } else if (serverType == 4) {
            return prefs.getString("SERVER_URL_SERVICE_FACTORY", "https://api.store.example/api/");
        } else {
               throw new RuntimeException("Unknown server type: " + serverType);
        }
    }


    /**
     * getInt2, getString2 and getBoolean2 read the same default preferences file that the put
     * methods write.
     */
    public static int getInt2(String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext()).getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext()).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static String getString2(String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext()).getString(key, defValue);
    }

    public static String getString(String key, String defValue) {
        // Only an alias of getString2.
        return getString2(key, defValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext()).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static boolean getBoolean2(String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext()).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext()).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }


    /**
     * The SU_PATH setting, when set, is the root shell (it may carry arguments).
     * A found path is cached for later calls. Candidates are checked in the order shown and the
     * first existing one wins. When none exists the result is null and the next call checks the
     * files again.
     */
    public static String getSuPath() {
        // A non-empty SU_PATH preference is returned as-is on every call, before the cache or any
        // file check.
        String setting = getString2("SU_PATH", null);
        if (!TextUtils.isEmpty(setting)) {
            return setting;
        }
        // The cache is filled only when a candidate file was found, so an empty result repeats the
        // file probes next time.
        if (suPath != null && suPath.length() > 0) {
            return suPath;
        }

        if ((new File("/system/bin/su_ahs")).exists()) {
            suPath = "/system/bin/su_ahs";
        } else if ((new File("/system/bin/su")).exists()) {
            suPath = "/system/bin/su";
        } else if ((new File("/system/xbin/su")).exists()) {
            suPath = "/system/xbin/su";
        }

        return suPath;
    }

    public static int getEmployeeId() {
        // A stored "employee_id" wins and is parsed with parseInt, so non-numeric stored text
        // throws NumberFormatException; the field is only the fallback.
        return BaseApplication.getDeviceHelper().getValue("employee_id") != null ? Integer.parseInt(BaseApplication.getDeviceHelper().getValue("employee_id")) : employeeId;
    }

    public static void setToken(String token) {
        // Kept in memory and in the "token" preference, so getToken still finds it after the
        // process restarts.
        BaseConfig.token = token;
        BaseConfig.putString("token",token);
    }

    public static String getToken() {
        // A null or empty in-memory token falls through to the preference, which returns null when
        // nothing was saved.
        if (TextUtils.isEmpty(BaseConfig.token)) {
            String t = BaseConfig.getString2("token", null);
            return t;
        } else {
            return BaseConfig.token;
        }
    }

    public static boolean isDebugMode() {
        // Held only in memory, so it starts as false in every new process.
        return debugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        BaseConfig.debugMode = debugMode;
    }
}
