/*
 * Creates one Volley request queue on the first init call and ignores every later call.
 */
package com.example.lujun.minuo.activity.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyManager {

    private static RequestQueue requestQueue;

    public static void init(Context context) {
        if (requestQueue == null) {
            // The application context is used so that the queue holds no reference to an activity.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }
}
