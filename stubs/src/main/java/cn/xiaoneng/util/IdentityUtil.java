// Stand-in for the chat SDK's device identity helper: client and machine ids kept in preferences, and table names.
package cn.xiaoneng.util;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class IdentityUtil {

    /** preset when given, else an id made once per install and mode. */
    public static String getClientId(Context context, String preset, int mode) {
        if (preset != null && preset.trim().length() != 0) {
            return preset;
        }
        return storedId(context, "clientid" + mode);
    }

    /** preset when given, else ANDROID_ID, else an id made once per install. */
    public static String getMachineId(Context context, String preset) {
        if (preset != null && preset.trim().length() != 0) {
            return preset;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId != null && androidId.length() != 0 ? androidId : storedId(context, "machineid");
    }

    /** A plain SQL identifier for a category's message table. */
    public static String toTableName(String categoryId) {
        return "listMsg_" + categoryId.replaceAll("[^A-Za-z0-9_]", "_");
    }

    private static String storedId(Context context, String key) {
        PrefStore store = new PrefStore(context, "xn_identity");
        String id = store.get(key);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            store.put(key, id);
        }
        return id;
    }
}
