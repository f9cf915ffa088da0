/*
 * Hands out a Gson, the stored one when set or a new default one, and parses JSON through it.
 */
package qualador.aijihui.util;

import com.google.gson.Gson;

/**
 * Gson辅助类
 */
public class GsonProvider {
    private static Gson gson;

    public static Gson getGson() {
        return gson == null ? new Gson() : gson;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return getGson().fromJson(json, classOfT);
    }
}
