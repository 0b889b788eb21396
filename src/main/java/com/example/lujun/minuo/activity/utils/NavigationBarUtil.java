package com.example.lujun.minuo.activity.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * 底部虚拟按键
 */
public class NavigationBarUtil {

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /**
     * 给主视图留出虚拟按键的高度
     */
    public static void initActivity(View content) {
        Resources res = content.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), res.getDimensionPixelSize(id));
        }
    }
}
