/*
 * TextView that always reports itself focused, so a marquee set up on it keeps scrolling without
 * really holding focus.
 */
package com.example.lujun.minuo.activity.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一直滚动的跑马灯TextView
 */
public class MarqueTextView extends TextView {

    public MarqueTextView(Context context) {
        super(context);
    }

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns true whatever the real focus state is, so several of these views can scroll at once
     * even though only one view can hold focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
