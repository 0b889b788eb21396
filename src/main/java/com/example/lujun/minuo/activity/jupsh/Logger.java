/*
 * Passes debug messages straight to Android's Log.d under the given tag.
 */
package com.example.lujun.minuo.activity.jupsh;

import android.util.Log;

public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
