/*
 * Page for one top category. It asks the server for that category's products, then feeds the
 * returned list to a left list of subcategories and a right sectioned product list. Tapping a left
 * item highlights it and scrolls the right list to the matching section. The sectioned adapter
 * reports cart changes through the inherited updateProduct and starts the fly animation on holder
 * clicks. refresh and freshFlag connect the page to the base class's refresh event.
 */
package com.example.lujun.minuo.activity.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.example.lujun.minuo.activity.adapter.LeftAdapter;
import com.example.lujun.minuo.activity.adapter.TestSectionedAdapter;
import com.example.lujun.minuo.activity.mode.ShopProduct;
import com.example.lujun.minuo.activity.utils.DummyData;
import com.example.lujun.minuo.activity.utils.HttpConstants;
import com.example.lujun.minuo.activity.utils.JsonUtil;
import com.example.lujun.minuo.activity.utils.MyJsonObjectRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选购 -- 一个大类的页面：左边小类，右边分组商品
 */
@SuppressLint("ValidFragment")
public class ClassifyFragment extends CartBarFragment {
    private String proClassName;
    private String proClassId;
    private ListView leftLV;
    private ListView rightLV;
    private LeftAdapter leftAdapter;
    private TestSectionedAdapter sectionedAdapter;

    @SuppressLint("ValidFragment")
    public ClassifyFragment(String proClassName, String proClassId, ImageView shopping_cart, TextView shoppingNum, TextView shoppingPrise, TextView settlement) {
        super(shopping_cart, shoppingNum, shoppingPrise, settlement);
        this.proClassName = proClassName;
        this.proClassId = proClassId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.classify_fragment_layout, container, false);
        leftLV = (ListView) view.findViewById(R.id.left_listview);
        rightLV = (ListView) view.findViewById(R.id.right_listview);
        // The left list has no adapter until the first successful reply, so no item can be tapped
        // before both adapters exist.
        leftLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                leftAdapter.setSelect(position);
                // The tapped left position is used directly as the section index in the right
                // adapter.
                rightLV.setSelection(sectionedAdapter.getPositionForSection(position));
            }
        });
        // Runs on every view creation, so recreating the view reloads both lists from the server.
        initData();
        return view;
    }

    private void initData() {
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        Map<String, String> map = DummyData.getDummyDa();
        // Adds this page's category id to the parameter map returned by DummyData before the
        // request is built.
        map.put("proclass", proClassId);
        Log.d("req", HttpConstants.HOME_PAGE_URL + map);
        String parammm = MyJsonObjectRequest.appendParameter(getActivity(), HttpConstants.HOME_PAGE_URL, map);
        MyJsonObjectRequest myJsonObjectRequest = new MyJsonObjectRequest(HttpConstants.HOME_PAGE_URL, parammm,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Also protects the Toast and adapter calls below, which need a live
                        // Activity.
                        if (getActivity() == null) return;//页面已离开
                        String json = response.toString();
                        if (json == null) {
                            Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.d(proClassName, json);
                            // The parsed code picks the branch. 200 with a protype list fills both
                            // lists, 200 without one shows a network error toast, and any other
                            // code shows the server's msg.
                            ShopProduct bean = JsonUtil.json2Bean(json, ShopProduct.class);
                            if (bean.getCode() == 200) {
                                if (bean.getResult() != null && bean.getResult().getProtypeList() != null) {
                                    setAdapter(bean.getResult().getProtypeList());
                                } else {
                                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                                }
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
        myJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0.0f));
        // The reply arrives later, on the main thread, through the listeners above.
        requestQueue.add(myJsonObjectRequest);
    }

    /**
     * Both adapters share the same list. The sectioned adapter also gets leftAdapter and this
     * fragment as its callback, so cart changes reach updateProduct and redraw the bar.
     */
    private void setAdapter(List<ShopProduct.ResultEntity.ProtypeListEntity> list) {
        leftAdapter = new LeftAdapter(getActivity(), list);
        leftLV.setAdapter(leftAdapter);
        sectionedAdapter = new TestSectionedAdapter(getActivity(), list, leftAdapter);
        sectionedAdapter.setCallBackListener(this);
        // Each holder click passes its drawable and window start location to doAnim.
        sectionedAdapter.SetOnSetHolderClickListener(new TestSectionedAdapter.HolderClickListener() {
            @Override
            public void onHolderClick(Drawable drawable, int[] start_location) {
                doAnim(drawable, start_location);
            }
        });
        rightLV.setAdapter(sectionedAdapter);
    }

    @Override
    protected void refresh() {
        // sectionedAdapter is null until the first reply arrives, and onResume can run before that
        // happens.
        if (sectionedAdapter != null) {
            sectionedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean freshFlag() {
        // Reads the shared static flag in MyApplication; the page reacts to refresh events only
        // while it is true.
        return MyApplication.freshFlag;
    }
}
