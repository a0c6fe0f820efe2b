/*
 * Serialises objects to JSON through one shared, lazily created Gson.
 */
package com.galdenor.zydoctor.utils;

import com.google.gson.Gson;

public class JsonUtils {
    /**
     * Public, so callers can use or replace it directly; getInstanse creates it on first use.
     */
    public static Gson gson;

    public static Gson getInstanse() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * 对象转JSON字符串
     *
     * @param object
     * @return
     */
    public static String objectToJSON(Object object) {
        return getInstanse().toJson(object);
    }
}
