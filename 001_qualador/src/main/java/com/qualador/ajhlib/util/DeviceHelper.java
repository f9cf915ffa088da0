/*
 * A single process-wide instance is built from the application context. It holds one
 * SharedPreferences file and two pairs of an in-memory map and a directory, all named
 * device_helper. Every object method runs under the instance lock and hands its pair to load or
 * store. Those use the key as the file name inside the directory, so a key must be usable as a
 * single file name.
 */
package com.qualador.ajhlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 本机数据存储
 * Per-device store: string values in SharedPreferences, and objects kept in memory with a
 * serialized copy on disk, so a restarted process gets them back. put/get/remove keep data in the
 * app's files folder, putCache/getCache/removeCache in its cache folder, which the system may
 * clear. An object that cannot be serialized stays in memory only.
 */
public class DeviceHelper {
    private static final String TAG = "DeviceHelper";
    private static final String PREFS_NAME = "device_helper";

    /**
     * Created lazily by getInstance; any context passed after the first call is ignored.
     */
    private static DeviceHelper instance = null;

    private final SharedPreferences preferences;
    private final File dataDir;
    private final File cacheDir;
    private final Map<String, Object> data = new HashMap<String, Object>();
    private final Map<String, Object> cache = new HashMap<String, Object>();

    private DeviceHelper(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        dataDir = new File(context.getFilesDir(), PREFS_NAME);
        cacheDir = new File(context.getCacheDir(), PREFS_NAME);
    }

    public static synchronized DeviceHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, so the singleton never holds
            // on to an Activity.
            instance = new DeviceHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void putValue(String key, String value) {
        // apply writes to disk in the background, but a getValue right after this already sees the
        // new value.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Null when nothing was stored under key.
     */
    public String getValue(String key) {
        return preferences.getString(key, null);
    }

    public synchronized Object get(String key) {
        return load(data, dataDir, key);
    }

    public synchronized void put(String key, Object value) {
        store(data, dataDir, key, value);
    }

    public synchronized void remove(String key) {
        // Both the memory copy and the file must go, or load would return the old object or read
        // it back from disk.
        data.remove(key);
        new File(dataDir, key).delete();
    }

    public synchronized Object getCache(String key) {
        return load(cache, cacheDir, key);
    }

    public synchronized void putCache(String key, Object value) {
        store(cache, cacheDir, key, value);
    }

    public synchronized void removeCache(String key) {
        cache.remove(key);
        new File(cacheDir, key).delete();
    }

    /**
     * The in-memory object wins; otherwise the file is read back once and kept. An unreadable file
     * (for example from an older class version) is deleted and gives null.
     */
    private static Object load(Map<String, Object> map, File dir, String key) {
        // containsKey rather than a null check: after put(key, null) this returns null at once
        // without touching the disk.
        if (map.containsKey(key)) {
            return map.get(key);
        }
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            Object value = in.readObject();
            // Cached, so later gets return this same instance without reading the file again.
            map.put(key, value);
            return value;
        } catch (Exception e) {
            Log.w(TAG, "read " + key + " failed", e);
            // Removing the unreadable file makes the next get return null straight away instead of
            // failing again.
            file.delete();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes a snapshot of value as it is now; later changes to the object are written only by the
     * next put. A null value removes the file.
     */
    private static void store(Map<String, Object> map, File dir, String key, Object value) {
        // The map is updated before writing, so even when serialization fails, get returns the
        // value for the rest of this process.
        map.put(key, value);
        File file = new File(dir, key);
        if (value == null) {
            file.delete();
            return;
        }
        // Creates the directory on the first write; does nothing once it exists.
        dir.mkdirs();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(value);
        } catch (Exception e) {
            Log.w(TAG, "write " + key + " failed", e);
            // Drops a partly written file so a later process does not try to read half of an
            // object.
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
