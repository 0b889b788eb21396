/*
 * Abstract base for product page fragments that share a cart bar. It shows the cart count and
 * checkout state, plays a fly-to-cart animation, and refreshes when asked. The bar's views are
 * handed in by the constructor rather than inflated here. EventBus registration runs from onCreate
 * to onDestroy. A "刷新界面" event triggers refresh and setPrise only while the subclass's freshFlag
 * returns true, and onResume calls refresh on each return to the page.
 */
package com.example.lujun.minuo.activity.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.assistant.onCallBackListener;
import com.example.lujun.minuo.activity.bean.MessageEvent;
import com.example.lujun.minuo.activity.db.UserDao;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品页（ClassifyFragment、TwoMenuFragment）共用：购物车栏的数量与结算状态、飞入购物车动画、"刷新界面" 时刷新
 */
@SuppressLint("ValidFragment")
public abstract class CartBarFragment extends Fragment implements onCallBackListener {
    private ImageView shopping_cart;
    private TextView shoppingNum;
    private TextView shoppingPrise;
    private TextView settlement;
    /**
     * Overlay layer for the flying images, created lazily by the first doAnim call and reused
     * after that.
     */
    private FrameLayout animation_viewGroup;
    private int AnimationDuration = 500;//整个动画时间

    /**
     * Keeps the four cart-bar views passed in. setPrise and doAnim write to them, so none may be
     * null.
     */
    public CartBarFragment(ImageView shopping_cart, TextView shoppingNum, TextView shoppingPrise, TextView settlement) {
        this.shopping_cart = shopping_cart;
        this.shoppingNum = shoppingNum;
        this.shoppingPrise = shoppingPrise;
        this.settlement = settlement;
    }

    /**
     * 刷新商品列表的数量
     */
    protected abstract void refresh();

    /**
     * MyApplication 中本页的刷新标志
     */
    protected abstract boolean freshFlag();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * 设置购物车数量及结算按钮状态
     */
    public void setPrise() {
        // Loads every cart row just to count them, then picks the bar state from that count. With
        // 3 rows, the badge shows "3", checkout gets the active color and the selected cart icon
        // appears. With 0 rows, the badge is hidden and checkout turns grey (#BBBBBB).
        int shopNum = new UserDao(getActivity()).selectAll().size();
        if (shopNum > 0) {
            shoppingNum.setVisibility(View.VISIBLE);
            settlement.setBackgroundColor(Color.parseColor("#279c25"));
            shopping_cart.setImageResource(R.mipmap.cart_icon_shopping_sel);
        } else {
            shoppingNum.setVisibility(View.GONE);
            settlement.setBackgroundColor(Color.parseColor("#BBBBBB"));
            shopping_cart.setImageResource(R.mipmap.cart_icon_shopping_resault);
        }
        // The text is written even when the badge is hidden, so it is already current when it
        // becomes visible.
        shoppingNum.setText(String.valueOf(shopNum));
    }

    @Override
    public void updateProduct(String type) {
        setPrise();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only this exact message text triggers a reaction, and freshFlag lets each subclass
        // decide whether its page reacts.
        if (event.getMessage().equals("刷新界面") && freshFlag()) {
            refresh();
            setPrise();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the product list is refreshed on resume; the bar itself is not recomputed here.
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to this
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    protected void doAnim(Drawable drawable, int[] startLocation) {
        // The overlay fills the window's decor view, so the flying image can cross outside this
        // fragment's bounds.
        if (animation_viewGroup == null) {
            ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
            animation_viewGroup = new FrameLayout(getActivity());
            rootView.addView(animation_viewGroup, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        final ImageView iview = new ImageView(getActivity());
        iview.setImageDrawable(drawable);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The start location is in window coordinates and is used directly as margins inside the
        // full-window overlay.
        lp.leftMargin = startLocation[0];
        lp.topMargin = startLocation[1];
        iview.setPadding(5, 5, 5, 5);
        animation_viewGroup.addView(iview, lp);
        iview.setAlpha(0.6f);
        // 计算位移
        int endLocation[] = new int[2];
        shoppingPrise.getLocationInWindow(endLocation);
        // X travel ends at window x = 40 wherever the image starts, so a start at 300 moves by
        // -260. Y travel ends at the price label's top, so a start at 500 with the label at 1700
        // moves by 1200.
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, 40 - startLocation[0], 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endLocation[1] - startLocation[1]);
        // Linear X combined with accelerating Y bends the path into a falling curve instead of a
        // straight line.
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        // false keeps each child's own interpolator instead of one shared interpolator for the
        // set.
        AnimationSet set = new AnimationSet(false);
        // Rotates half a turn around a point 30% into the image while scaling it from 1.2 down to
        // 0.6 around its centre.
        set.addAnimation(new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.3f, Animation.RELATIVE_TO_SELF, 0.3f));
        set.addAnimation(new ScaleAnimation(1.2f, 0.6f, 1.2f, 0.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(AnimationDuration);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted, not removed inline, so the view leaves the tree after the current
                // animation callback returns.
                iview.post(new Runnable() {
                    @Override
                    public void run() {
                        animation_viewGroup.removeView(iview);
                    }
                });
                // A 400 ms bounce on the icon and badge: down 4 px, up to -2, then back to 0.
                ObjectAnimator.ofFloat(shopping_cart, "translationY", 0, 4, -2, 0).setDuration(400).start();
                ObjectAnimator.ofFloat(shoppingNum, "translationY", 0, 4, -2, 0).setDuration(400).start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        iview.startAnimation(set);
    }
}
