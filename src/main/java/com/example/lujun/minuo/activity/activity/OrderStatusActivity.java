/*
 * Shows two order fragments in a ViewPager kept in step with a RadioGroup used as tabs. initView
 * must run before initViewPager because the page listener indexes the buttons array that initView
 * fills. Clicking a tab moves the pager, and swiping checks the matching tab. Both fragments
 * receive this activity's Intent extras as their arguments.
 */
package com.example.lujun.minuo.activity.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.adapter.vpfmAdapter;
import com.example.lujun.minuo.activity.fragment.OrderDetailsFragment;
import com.example.lujun.minuo.activity.fragment.OrderStatusFragment;
import com.example.lujun.minuo.activity.utils.NavigationBarUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderStatusActivity extends FragmentActivity {

    private LinearLayout backLL;
    private RadioGroup radioaaa;
    private ViewPager viewPager;
    /**
     * One entry per RadioGroup child, each tagged with its own index; every child must be a
     * RadioButton or the cast fails, and each pager position needs a button at the same index.
     */
    private RadioButton[] buttons;
    private vpfmAdapter adapter;
    private List<Fragment> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NavigationBarUtil.hasNavigationBar(this)) {
            NavigationBarUtil.initActivity(this.findViewById(android.R.id.content));//初始化
        }
        setContentView(R.layout.activity_orderstatus_layout);
        initView();
        initViewPager();
    }

    private void initData() {

    }

    private void initView() {
        backLL = (LinearLayout)findViewById(R.id.ll_back);
        radioaaa = (RadioGroup) findViewById(R.id.radioaaa);
        viewPager = (ViewPager) findViewById(R.id.dtviewpager);
        buttons = new RadioButton[radioaaa.getChildCount()];
        // A click reads the tag back as the page index: the second child carries tag 1 and shows
        // page 1.
        for (int i = 0; i < radioaaa.getChildCount(); i++) {
            buttons[i] = (RadioButton) radioaaa.getChildAt(i);
            buttons[i].setTag(i);
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = (int) v.getTag();
                    viewPager.setCurrentItem(i);
                }
            });
        }
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViewPager() {
        OrderStatusFragment orderStatusfragment = new OrderStatusFragment();
        OrderDetailsFragment orderDetailsfragment = new OrderDetailsFragment();
        // Both fragments get the same extras Bundle, so any order data passed to this activity
        // reaches both pages.
        orderStatusfragment.setArguments(getIntent().getExtras());
        orderDetailsfragment.setArguments(getIntent().getExtras());
        // The order of adding fixes the page indexes, details at 0 and status at 1, so the first
        // radio button shows the details page.
        list.add(orderDetailsfragment);
        list.add(orderStatusfragment);
         adapter = new vpfmAdapter(getSupportFragmentManager(),list);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe is mirrored onto the tabs: position 1 checks the second button, and the
                // RadioGroup unchecks the other.
                buttons[position].setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
