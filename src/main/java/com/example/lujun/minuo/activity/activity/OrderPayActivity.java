/*
 * Pays for one order, identified by the "orderNo" extra. The amount comes from the "money" extra
 * when it is given; otherwise initMoney asks the server for the order detail and shows its total.
 * Both paths display the amount through setMoney. The pay button calls pay, which maps the checked
 * radio button to a pay type and sends the payment request. Both requests handle replies the same
 * way: code 200 is success, 504 goes to login through relogin, and any other code shows the
 * server's message.
 */
package com.example.lujun.minuo.activity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.MainActivity;
import com.example.lujun.minuo.activity.MyApplication;
import com.example.lujun.minuo.activity.bean.CuidanBean;
import com.example.lujun.minuo.activity.bean.OrderDetailBean;
import com.example.lujun.minuo.activity.utils.DummyData;
import com.example.lujun.minuo.activity.utils.HttpConstants;
import com.example.lujun.minuo.activity.utils.JsonUtil;
import com.example.lujun.minuo.activity.utils.MyJsonObjectRequest;
import com.example.lujun.minuo.activity.utils.PreferenceUtils;
import com.example.lujun.minuo.activity.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单支付
 */
public class OrderPayActivity extends Activity {

    /**
     * Read once in onCreate and sent with both the detail request and the payment request.
     */
    private String orderNo;
    private TextView moneyTV;
    private RadioGroup payRG;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderpay_layout);
        orderNo = getIntent().getStringExtra("orderNo");
        moneyTV = (TextView) findViewById(R.id.orderpay_money);
        payRG = (RadioGroup) findViewById(R.id.orderpay_radio);
        ((TextView) findViewById(R.id.orderpay_orderno)).setText("订单号：" + orderNo);
        // When present, this is a decimal string parsed as a double; when absent, the amount is
        // fetched from the server.
        String money = getIntent().getStringExtra("money");
        if (money == null) {
            initMoney();
        } else {
            setMoney(Double.parseDouble(money));
        }
        ((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.orderpay_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    /**
     * Formats to exactly two decimals after a yuan sign. For example, 12.5 becomes "¥12.50" and
     * 0.456 becomes "¥0.46".
     */
    private void setMoney(double money) {
        moneyTV.setText("¥" + new DecimalFormat("0.00").format(money));
    }

    /**
     * Recovers the order total when the caller passed no amount. The reply arrives on Volley's
     * listener and updates moneyTV only when the code is 200.
     */
    private void initMoney() {
        RequestQueue queue = MyApplication.getRequestQueue();
        // Starts from the base parameter map and adds the user id and token saved in preferences,
        // the order number and page "0". appendParameter then builds the request URL from them.
        Map<String, String> params = DummyData.getDummyDa();
        params.put("userId", PreferenceUtils.getString(getApplicationContext(), "userId"));
        params.put("token", PreferenceUtils.getString(getApplicationContext(), "token"));
        params.put("orderno", orderNo);
        params.put("page", "0");
        Log.d("req", HttpConstants.GETDDXQ);
        String url = MyJsonObjectRequest.appendParameter(getApplicationContext(), HttpConstants.GETDDXQ, params);
        MyJsonObjectRequest jsonObjectRequest = new MyJsonObjectRequest(HttpConstants.GETDDXQ, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                OrderDetailBean bean = JsonUtil.json2Bean(response.toString(), OrderDetailBean.class);
                if (bean.getCode() == 200) {
                    setMoney(bean.getResult().getOrderinfo().getTotal());
                } else if (bean.getCode() == 504) {
                    relogin();
                } else {
                    Toast.makeText(getApplicationContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("cuowu", volleyError.toString());
                Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
        // A 20-second timeout with zero retries and no backoff, so each request is sent once and a
        // timeout goes to the error listener.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0.0f));
        queue.add(jsonObjectRequest);
    }

    /**
     * The pay type defaults to "balance". A checked wx button gives "wxpay" and a checked ali
     * button gives "alipay". Any other state, including nothing checked, pays from the balance.
     */
    private void pay() {
        String paytype = "balance";
        if (payRG.getCheckedRadioButtonId() == R.id.orderpay_wx) {
            paytype = "wxpay";
        } else if (payRG.getCheckedRadioButtonId() == R.id.orderpay_ali) {
            paytype = "alipay";
        }
        RequestQueue queue = MyApplication.getRequestQueue();
        Map<String, String> params = DummyData.getDummyDa();
        params.put("orderno", orderNo);
        params.put("paytype", paytype);
        params.put("userId", PreferenceUtils.getString(getApplicationContext(), "userId"));
        params.put("token", PreferenceUtils.getString(getApplicationContext(), "token"));
        Log.d("req", HttpConstants.ORDERPAY);
        String url = MyJsonObjectRequest.appendParameter(getApplicationContext(), HttpConstants.ORDERPAY, params);
        MyJsonObjectRequest jsonObjectRequest = new MyJsonObjectRequest(HttpConstants.ORDERPAY, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("订单支付", response.toString());
                CuidanBean bean = JsonUtil.json2Bean(response.toString(), CuidanBean.class);
                if (bean.getCode() == 200) {
                    ToastUtils.show("支付成功");
                    // Finishing returns to whichever activity opened this payment screen.
                    finish();
                } else if (bean.getCode() == 504) {
                    relogin();
                } else {
                    Toast.makeText(getApplicationContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("cuowu", volleyError.toString());
                Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0.0f));
        queue.add(jsonObjectRequest);
    }

    /**
     * Opens the login screen with "relogin" set to "1". It then finishes both this screen and
     * MainActivity.instance, so login is left as the screen in front.
     */
    private void relogin() {
        Intent intent = new Intent(OrderPayActivity.this, LoginActivity.class);
        intent.putExtra("relogin", "1");
        startActivity(intent);
        finish();
        MainActivity.instance.finish();
    }
}
