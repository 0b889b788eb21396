/*
 * Parses JSON text into the given class, with a new Gson for each call.
 */
package com.example.lujun.minuo.activity.utils;

import com.google.gson.Gson;

public class JsonUtil {

    public static <T> T json2Bean(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
