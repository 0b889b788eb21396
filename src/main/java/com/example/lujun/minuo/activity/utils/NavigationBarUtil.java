/*
 * Checks the platform setting for an on-screen navigation bar and makes a view's height follow the
 * visible area of the window.
 */
package com.example.lujun.minuo.activity.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 底部虚拟按键
 */
public class NavigationBarUtil {

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // getIdentifier returns 0 when the framework lacks the resource, so such devices report no
        // bar.
        return id > 0 && res.getBoolean(id);
    }

    /**
     * 虚拟按键显示或隐藏时，让主视图的高度随可见区域变化，不被按键遮挡
     */
    public static void initActivity(final View content) {
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                content.getWindowVisibleDisplayFrame(r);
                ViewGroup.LayoutParams params = content.getLayoutParams();
                // requestLayout runs only when the height has changed; setting it every time would
                // start a new global layout pass from each pass. A visible frame from 72 to 1920
                // gives a height of 1848.
                if (params != null && params.height != r.bottom - r.top) {
                    params.height = r.bottom - r.top;
                    content.requestLayout();
                }
            }
        });
    }
}
