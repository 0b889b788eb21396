package com.example.lujun.minuo.activity.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.MyApplication;
import com.example.lujun.minuo.activity.activity.LoginActivity;
import com.example.lujun.minuo.activity.adapter.MenuAdapter;
import com.example.lujun.minuo.activity.assistant.onCallBackListener;
import com.example.lujun.minuo.activity.bean.MenuBean;
import com.example.lujun.minuo.activity.bean.MessageEvent;
import com.example.lujun.minuo.activity.db.UserDao;
import com.example.lujun.minuo.activity.utils.DummyData;
import com.example.lujun.minuo.activity.utils.HttpConstants;
import com.example.lujun.minuo.activity.utils.JsonUtil;
import com.example.lujun.minuo.activity.utils.MyJsonObjectRequest;
import com.example.lujun.minuo.activity.utils.PreferenceUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 菜谱 -- 一个分类的商品列表（"全部" 的分类码为 ""）
 */
@SuppressLint("ValidFragment")
public class TwoMenuFragment extends Fragment implements onCallBackListener {
    private String proClassCode;
    private ImageView shopping_cart;
    private TextView shoppingNum;
    private TextView shoppingPrise;
    private TextView settlement;
    private ListView mListView;
    private MenuAdapter menuAdapter;
    private FrameLayout animation_viewGroup;
    private int AnimationDuration = 500;//整个动画时间

    @SuppressLint("ValidFragment")
    public TwoMenuFragment(String proClassCode, ImageView shopping_cart, TextView shoppingNum, TextView shoppingPrise, TextView settlement) {
        this.proClassCode = proClassCode;
        this.shopping_cart = shopping_cart;
        this.shoppingNum = shoppingNum;
        this.shoppingPrise = shoppingPrise;
        this.settlement = settlement;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.twomenu_fragment_layout, container, false);
        mListView = (ListView) view.findViewById(R.id.twomenu_listview);
        initData();
        return view;
    }

    private void initData() {
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        Map<String, String> m = DummyData.getDummyDa();
        m.put("page", "0");
        m.put("token", PreferenceUtils.getString(getActivity(), "token"));
        m.put("userId", PreferenceUtils.getString(getActivity(), "userId"));
        m.put("product", "");
        m.put("proclass", proClassCode);
        // 参数中含有 token，不写入日志
        Log.d("req", HttpConstants.SEARCHSHOPMENU);
        String url = MyJsonObjectRequest.appendParameter(getActivity(), HttpConstants.SEARCHSHOPMENU, m);
        MyJsonObjectRequest request = new MyJsonObjectRequest(HttpConstants.SEARCHSHOPMENU, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String jsonString = response.toString();
                        if (jsonString == null) {
                            Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.d("菜谱商品", jsonString);
                            MenuBean bean = JsonUtil.json2Bean(jsonString, MenuBean.class);
                            if (bean.getCode() == 200) {
                                if (bean.getResult() != null && bean.getResult().getRows() != null) {
                                    menuAdapter = new MenuAdapter(bean.getResult().getRows(), getActivity());
                                    menuAdapter.setCallBackListener(TwoMenuFragment.this);
                                    menuAdapter.SetOnSetHolderClickListener(new MenuAdapter.HolderClickListener() {
                                        @Override
                                        public void onHolderClick(Drawable drawable, int[] start_location) {
                                            doAnim(drawable, start_location);
                                        }
                                    });
                                    mListView.setAdapter(menuAdapter);
                                } else {
                                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                                }
                            } else if (bean.getCode() == 504) {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                intent.putExtra("relogin", "1");
                                startActivity(intent);
                                getActivity().finish();
                            } else {
                                Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("cuowu", error.toString());
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
        // 超时20秒，不重试
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0f));
        requestQueue.add(request);
    }

    /**
     * 设置购物车数量及结算按钮状态
     */
    public void setPrise() {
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
        shoppingNum.setText(String.valueOf(shopNum));
    }

    @Override
    public void updateProduct(String type) {
        setPrise();
    }

    private void refresh() {
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getMessage().equals("刷新界面") && MyApplication.twoFreshFlag && getActivity() != null) {
            refresh();
            setPrise();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void doAnim(Drawable drawable, int[] startLocation) {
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
        lp.leftMargin = startLocation[0];
        lp.topMargin = startLocation[1];
        iview.setPadding(5, 5, 5, 5);
        animation_viewGroup.addView(iview, lp);
        iview.setAlpha(0.6f);
        // 计算位移
        int endLocation[] = new int[2];
        shoppingPrise.getLocationInWindow(endLocation);
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, 40 - startLocation[0], 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endLocation[1] - startLocation[1]);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        AnimationSet set = new AnimationSet(false);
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
                iview.post(new Runnable() {
                    @Override
                    public void run() {
                        animation_viewGroup.removeView(iview);
                    }
                });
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
