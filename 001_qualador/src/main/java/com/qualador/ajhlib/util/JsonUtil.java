/*
 * Deserializes JSON text into the requested class with Gson; getGson returns a new Gson on each
 * call while the static field is null.
 */
package com.qualador.ajhlib.util;

import com.google.gson.Gson;

public class JsonUtil {
    private static Gson gson = null;

    public static <T> T fromJson2(String json, Class<T> classOfT) {
        return getGson().fromJson(json, classOfT);
    }

    public static Gson getGson() {
        if (gson == null) {
            return new Gson();
        }
        return gson;
    }

}
