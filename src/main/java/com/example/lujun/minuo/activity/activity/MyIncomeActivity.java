/*
 * Shows the signed-in user's total income and a list of income entries fetched from the server.
 * onCreate runs initView before initData because the response listener writes into the income
 * label and list view that initView finds. initData builds a parameter map holding the stored
 * userId and token and appends it to the URL through MyJsonObjectRequest. It then queues the
 * request on the shared Volley queue from MyApplication, and the listener parses an IncomeBean and
 * branches on its code.
 */
package com.example.lujun.minuo.activity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.MainActivity;
import com.example.lujun.minuo.activity.MyApplication;
import com.example.lujun.minuo.activity.adapter.InComeAdapter;
import com.example.lujun.minuo.activity.bean.IncomeBean;
import com.example.lujun.minuo.activity.utils.DummyData;
import com.example.lujun.minuo.activity.utils.JsonUtil;
import com.example.lujun.minuo.activity.utils.MyJsonObjectRequest;
import com.example.lujun.minuo.activity.utils.NavigationBarUtil;
import com.example.lujun.minuo.activity.utils.PreferenceUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 我的收益
 */
public class MyIncomeActivity extends Activity  {

    private LinearLayout backLL;
    private ListView listView;
    /**
     * Created by the first response that carries a non-empty content list; while that list is null
     * or empty the list view is given no adapter.
     */
    private InComeAdapter adapter;
    private TextView income;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NavigationBarUtil.hasNavigationBar(this)) {
            NavigationBarUtil.initActivity(this.findViewById(android.R.id.content));//初始化
        }
        setContentView(R.layout.activity_income_layout);
        initView();
        initData();
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = "http://203.0.113.10/app/bContent/shareList";
        Map<String, String> map = DummyData.getDummyDa();
        // userId and token are read from PreferenceUtils and sent with the request; a 504 code in
        // the response is handled below by sending the user back to login.
        map.put("userId", PreferenceUtils.getString(getApplicationContext(), "userId"));
        map.put("token", PreferenceUtils.getString(getApplicationContext(), "token"));
        Log.d("req",url);
        // url2 carries the query built from map, and the request is given both the bare url and
        // this one.
        String url2 = MyJsonObjectRequest.appendParameter(getApplicationContext(), url, map);
        MyJsonObjectRequest objectRequest = new MyJsonObjectRequest(url, url2, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject s) {
                String result = s.toString();
                if (null == result) {
                    Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("我的收益列表", result);
                    IncomeBean infoBean = JsonUtil.json2Bean(result, IncomeBean.class);
                    // 200 is the success code: the sum is shown with a yuan sign in front, so a
                    // sumincome of 12.5 appears as ¥12.5.
                    if (infoBean.getCode() == 200) {
                        income.setText("¥"+infoBean.getResult().getSumincome());
                        // A null or empty content list leaves the list view as it is, so only the
                        // total changes.
                        if (infoBean.getResult().getContentList()==null||infoBean.getResult().getContentList().size() == 0) {
                        } else {
                            if (adapter == null) {
                                adapter = new InComeAdapter(infoBean.getResult().getContentList(), MyIncomeActivity.this);
                                listView.setAdapter(adapter);
                            } else {
                                //通知listview，已经改变
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else if (infoBean.getCode() == 504) {
                        // 504 opens LoginActivity with relogin set to "1", then closes this screen
                        // and, through MainActivity's static instance, the main screen; that
                        // instance must be non-null here or the call throws.
                        Intent intent = new Intent(MyIncomeActivity.this, LoginActivity.class);
                        intent.putExtra("relogin","1");
                        startActivity(intent);
                        finish();
                        MainActivity.instance.finish();
                    } else {
                        // Any other code shows the server's msg text as a toast.
                        Toast.makeText(getApplicationContext(), infoBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("cuowu", volleyError.toString());
                Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });

        // Volley policy of a 20-second timeout, zero retries and a 0 backoff multiplier, so a slow
        // server produces one error callback rather than a repeated request.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0.0f));
        queue.add(objectRequest);
    }

    private void initView() {
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        income = (TextView) findViewById(R.id.income_tv);
        listView = (ListView)findViewById(R.id.income_listView);
    }
}
