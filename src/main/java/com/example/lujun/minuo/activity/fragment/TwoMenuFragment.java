/*
 * Shows one product class's goods in a list and keeps it working with the cart bar that its parent
 * class manages. Each onResume posts a search through the app's shared Volley queue, and the
 * answer is parsed into a MenuBean. On code 200 the answer becomes a new MenuAdapter whose cart
 * callbacks and item-tap animation both lead back to this fragment. Code 504 sends the user to the
 * login screen, and any other code shows the server's message. refresh and freshFlag override the
 * parent class, and refresh does nothing until a first answer has built an adapter.
 */
package com.example.lujun.minuo.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.MyApplication;
import com.example.lujun.minuo.activity.activity.LoginActivity;
import com.example.lujun.minuo.activity.adapter.MenuAdapter;
import com.example.lujun.minuo.activity.bean.MenuBean;
import com.example.lujun.minuo.activity.utils.DummyData;
import com.example.lujun.minuo.activity.utils.HttpConstants;
import com.example.lujun.minuo.activity.utils.JsonUtil;
import com.example.lujun.minuo.activity.utils.MyJsonObjectRequest;
import com.example.lujun.minuo.activity.utils.PreferenceUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 菜谱 -- 一个分类的商品列表（"全部" 的分类码为 ""）
 */
@SuppressLint("ValidFragment")
public class TwoMenuFragment extends CartBarFragment {
    /**
     * Sent as proclass on every load and set only in the constructor.
     */
    private String proClassCode;
    private ListView mListView;
    private MenuAdapter menuAdapter;

    @SuppressLint("ValidFragment")
    public TwoMenuFragment(String proClassCode, ImageView shopping_cart, TextView shoppingNum, TextView shoppingPrise, TextView settlement) {
        // The cart-bar views come from the host screen and are handed to CartBarFragment
        // unchanged.
        super(shopping_cart, shoppingNum, shoppingPrise, settlement);
        this.proClassCode = proClassCode;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        // The list is looked up here so that the later answer can fill it.
        View view = inflater.inflate(R.layout.twomenu_fragment_layout, container, false);
        mListView = (ListView) view.findViewById(R.id.twomenu_listview);
        return view;
    }

    private void initData() {
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        Map<String, String> m = DummyData.getDummyDa();
        // Always page 0, so each load asks for the first page again.
        m.put("page", "0");
        // Both values are read from the config preferences and are empty strings when nothing was
        // stored.
        m.put("token", PreferenceUtils.getString(getActivity(), "token"));
        m.put("userId", PreferenceUtils.getString(getActivity(), "userId"));
        m.put("product", "");
        m.put("proclass", proClassCode);
        // 参数中含有 token，不写入日志
        Log.d("req", HttpConstants.SEARCHSHOPMENU);
        // The joined key=value string becomes the form body, not part of the address.
        String url = MyJsonObjectRequest.appendParameter(getActivity(), HttpConstants.SEARCHSHOPMENU, m);
        MyJsonObjectRequest request = new MyJsonObjectRequest(HttpConstants.SEARCHSHOPMENU, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The answer can arrive after the user has left, and without an activity
                        // there is no context for toasts or the adapter.
                        if (getActivity() == null) return;//页面已离开
                        String jsonString = response.toString();
                        if (jsonString == null) {
                            Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.d("菜谱商品", jsonString);
                            MenuBean bean = JsonUtil.json2Bean(jsonString, MenuBean.class);
                            if (bean.getCode() == 200) {
                                if (bean.getResult() != null && bean.getResult().getRows() != null) {
                                    // Each load builds a fresh adapter, which replaces the one
                                    // from the previous resume.
                                    menuAdapter = new MenuAdapter(bean.getResult().getRows(), getActivity());
                                    menuAdapter.setCallBackListener(TwoMenuFragment.this);
                                    menuAdapter.SetOnSetHolderClickListener(new MenuAdapter.HolderClickListener() {
                                        @Override
                                        public void onHolderClick(Drawable drawable, int[] start_location) {
                                            // Hands the tapped item's drawable and its screen
                                            // position to the parent class's doAnim.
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
                if (getActivity() == null) return;//页面已离开
                Log.d("cuowu", error.toString());
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
        // 超时20秒，不重试
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0f));
        // Volley sends the request on its own threads and calls the listeners back on the main
        // thread.
        requestQueue.add(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 每次回到界面都重新加载，下单后新买的商品也会列出
        initData();
    }

    @Override
    protected void refresh() {
        // Before the first successful answer there is no adapter, so the call does nothing.
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean freshFlag() {
        // Reads the static flag shared through MyApplication; this fragment never sets it.
        return MyApplication.twoFreshFlag;
    }
}
