/*
 * Shows the user's orders with state 0, newest first, and shows an empty view when there is
 * nothing to list. onCreate binds the views and requests the list, and onResume requests it again,
 * so the list reloads each time the screen comes back to the front. At first launch both calls
 * run, so two requests go out, and showDialog closes the first dialog before opening the second.
 * Each createDate in the reply is turned into epoch milliseconds in place, and the rows are sorted
 * on that number before the adapter is built. A 504 code sends the user to login; other non-200
 * codes show the server's msg.
 */
package com.example.lujun.minuo.activity.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.MainActivity;
import com.example.lujun.minuo.activity.MyApplication;
import com.example.lujun.minuo.activity.adapter.WwcOrderAdapter;
import com.example.lujun.minuo.activity.bean.OrderListBean;
import com.example.lujun.minuo.activity.utils.DateTimes;
import com.example.lujun.minuo.activity.utils.DummyData;
import com.example.lujun.minuo.activity.utils.JsonUtil;
import com.example.lujun.minuo.activity.utils.MyJsonObjectRequest;
import com.example.lujun.minuo.activity.utils.NavigationBarUtil;
import com.example.lujun.minuo.activity.utils.PreferenceUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WwcOrderActivity extends Activity {
    private LinearLayout backLL;
    private LinearLayout emptyLL;
    private ListView mListView;
    private WwcOrderAdapter wwcOrderAdapter;
    private ProgressDialog pd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(NavigationBarUtil.hasNavigationBar(this)){
            NavigationBarUtil.initActivity(findViewById(android.R.id.content));
        }
        setContentView(R.layout.activity_wwcorder_layout);
        initView();
        initData();
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
    }

    /**
     * Closes any earlier dialog first, so the back-to-back initData calls at launch leave only one
     * dialog on screen.
     */
    private void showDialog() {
        cancleDialog();
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        pd.setMessage("正在加载中");
        pd.show();
    }

    /**
     * Does nothing when pd is null and always leaves pd null; every branch of the reply and error
     * handlers calls it once.
     */
    private void cancleDialog() {
        if (pd != null) {
            if (pd.isShowing()) {
                pd.dismiss();
                pd.cancel();
            }
            pd = null;
        }
    }

    private void initData() {
        showDialog();
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        Map<String, String> map = DummyData.getDummyDa();
        // page and state are fixed at "0", so each call requests the same first page of state-0
        // orders.
        map.put("page", "0");
        map.put("state", "0");
        map.put("userId", PreferenceUtils.getString(getApplicationContext(), "userId"));
        map.put("token",PreferenceUtils.getString(getApplicationContext(), "token"));
        Log.d("req", "http://203.0.113.10/app/order/list");
        String params = MyJsonObjectRequest.appendParameter(getApplicationContext(), "http://203.0.113.10/app/order/list", map);
        MyJsonObjectRequest myJsonObjectRequest = new MyJsonObjectRequest("http://203.0.113.10/app/order/list", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                String req = jsonObject.toString();
                if (req == null) {
                    cancleDialog();
                    Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                    // The empty view replaces the list, so the user does not see stale rows.
                    emptyLL.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    Log.d("订单备注", req);
                    OrderListBean orderListBean = JsonUtil.json2Bean(req, OrderListBean.class);
                    if (orderListBean.getCode() == 200) {
                        // A null rows list and an empty one both count as nothing to list.
                        if (orderListBean.getResult().getRows() == null
                                || orderListBean.getResult().getRows().size() == 0) {
                            emptyLL.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                            cancleDialog();
                        } else {
                            List<OrderListBean.ResultEntity.RowsEntity> rowsEntities = orderListBean.getResult().getRows();
                            // Each createDate string is parsed with the pattern yyyy-MM-dd
                            // HH:mm:ss and written back as the decimal digits of a long. The
                            // comparator below depends on this, because it reads the field back
                            // with Long.parseLong.
                            for (int i = 0; i < rowsEntities.size(); i++) {
                                long createtime = DateTimes.toLong(orderListBean.getResult().getRows().get(i)
                                        .getCreateDate(), "yyyy-MM-dd HH:mm:ss");
                                rowsEntities.get(i).setCreateDate(createtime + "");
                            }
                            Comparator<OrderListBean.ResultEntity.RowsEntity> sortComparator = new Comparator<OrderListBean.ResultEntity.RowsEntity>() {
                                @Override
                                public int compare(OrderListBean.ResultEntity.RowsEntity s1, OrderListBean.ResultEntity.RowsEntity s2) {
                                    long timea = Long.parseLong(s1.getCreateDate());
                                    long timeb = Long.parseLong(s2.getCreateDate());
                                    // The arguments are swapped to give descending order: a row
                                    // with 2000 compares before a row with 1000, so newer rows
                                    // come first.
                                    return Long.compare(timeb, timea);//新的在前
                                }
                            };
                            // 排序 
                            Collections.sort(rowsEntities, sortComparator);
                            // A new adapter is built on each reply, so a reload from onResume
                            // replaces the list instead of adding to it.
                            wwcOrderAdapter = new WwcOrderAdapter(rowsEntities, WwcOrderActivity.this);
                            mListView.setAdapter(wwcOrderAdapter);
                            wwcOrderAdapter.notifyDataSetChanged();
                            cancleDialog();
                        }
                    } else if (orderListBean.getCode() == 504) {
                        // The dialog is closed before leaving. The login screen receives relogin
                        // set to "1", and the main activity's static instance is finished too.
                        cancleDialog();
                        Intent intent = new Intent(WwcOrderActivity.this, LoginActivity.class);
                        intent.putExtra("relogin", "1");
                        startActivity(intent);
                        finish();
                        MainActivity.instance.finish();
                    }  else {
                        cancleDialog();
                        // Any code other than 200 or 504 keeps the current list and shows the
                        // server's msg text.
                        Toast.makeText(getApplicationContext(), orderListBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                cancleDialog();
                Log.d("cuowu", volleyError.toString());
                // A failed request shows the empty view instead of the list, the same as a reply
                // with no rows.
                emptyLL.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
        // The request is sent once with a 20000 ms timeout: 0 retries and a 0 backoff multiplier.
        myJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, 0f));
        requestQueue.add(myJsonObjectRequest);

    }

    private void initView() {
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        emptyLL = (LinearLayout) findViewById(R.id.empty_view);
        // Hidden until a reply has no rows or the request fails.
        emptyLL.setVisibility(View.GONE);
        mListView = (ListView) findViewById(R.id.listView);
    }

    /**
     * Reloads the list every time the screen resumes, including when the user returns from another
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }
}
