/*
 * Reads and writes strings in the private config preferences file, and a missing key reads as an
 * empty string.
 */
package com.example.lujun.minuo.activity.utils;

import android.content.Context;

public class PreferenceUtils {

    private static final String NAME = "config";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes them to disk in the background.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
