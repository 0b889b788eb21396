/*
 * Base for pages built on an activity: the FragmentActivity constructor inflates layout_base_pager
 * and keeps its fl_container frame for subclasses to fill, and each subclass supplies initData.
 * The BaseActivity constructor sets nothing, leaving all three fields null.
 */
package com.example.lujun.minuo.activity.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.example.lujun.minuo.R;

/**
 * 标签页基类：公共类（contentView赋值，) 子页面不同（布局不同，数据不同）
 */
public abstract class BaseViewpager {

    public FragmentActivity mactivity;
    public View parentView;//当前页面的布局对象
    public FrameLayout flContainer;//要显示和的容器

    public BaseViewpager(BaseActivity mainHome) {

    }

    public BaseViewpager(FragmentActivity activity) {
        this.mactivity = activity;
        // initView runs inside the constructor, so a subclass override runs before that subclass's
        // own fields are assigned.
        parentView = initView();
    }

    /**
     * 初始化布局
     */
    public View initView() {
        View view = View.inflate(mactivity, R.layout.layout_base_pager, null);
        flContainer = (FrameLayout) view.findViewById(R.id.fl_container);//初始化布局
        return view;
    }

    /**
     * 初始化数据
     */
    public abstract void initData();//基类抽象，不同子类对应不同业务
}
