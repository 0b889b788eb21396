/*
 * ListView that measures itself tall enough to show every row, so the enclosing scroll view or
 * list row does the scrolling instead of the list.
 */
package com.example.lujun.minuo.activity.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部条目的ListView，用于嵌套在列表条目和滚动页面中
 */
public class MyListview extends ListView {

    public MyListview(Context context) {
        super(context);
    }

    public MyListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * MAX_VALUE >> 2 (536870911) is about the largest size that fits a MeasureSpec's size bits.
     * With AT_MOST, the ListView adds up all its row heights instead of clipping to one row.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
