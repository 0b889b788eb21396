/*
 * Supplies a ViewPager with the given fragments as pages, in list order: page n is list element n,
 * and the page count is the list size.
 */
package com.example.lujun.minuo.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 订单详情 / 订单状态 两页
 */
public class vpfmAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;

    public vpfmAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
