/*
 * Shows messages through a single shared Toast with a custom centred TextView. The Toast is
 * created on first use from MyApplication.instance, which must already be set. Later calls only
 * change its text and duration and show the same instance again.
 */
package com.example.lujun.minuo.activity.utils;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.MyApplication;

/**
 * Toast的封装
 */
public class ToastUtils {

    private static Toast toast;

    public static void show(CharSequence message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence message, int duration) {
        buildToast(message, duration).show();
    }

    /**
     * Only the first call sets the view, gravity and offset. Every call updates the duration and
     * text.
     */
    private static Toast buildToast(CharSequence text, int duration) {
        if (toast == null) {
            toast = new Toast(MyApplication.instance);
            toast.setView(buildView());
            toast.setGravity(Gravity.BOTTOM, 0, 100);
        }
        toast.setDuration(duration);
        ((TextView) toast.getView()).setText(text);
        return toast;
    }

    private static TextView buildView() {
        TextView textView = new TextView(MyApplication.instance);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.bg_toast);
        textView.setPadding(10, 10, 10, 10);
        textView.setTextColor(0xFFFFFFFF);
        // 24 dip text on a white foreground with 10-pixel padding, drawn over bg_toast.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        return textView;
    }


}
