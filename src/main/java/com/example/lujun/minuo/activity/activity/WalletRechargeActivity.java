/*
 * Tops up the wallet. The user types an amount, picks a pay method, and the recharge button sends
 * both to the server. A blank amount is stopped locally with a toast; otherwise recharge sends the
 * request. On code 200 it caches the new balance and membership flag in preferences and closes.
 * Code 504 goes to login and closes this screen and the main activity, and any other code shows
 * the server's message.
 */
package com.example.lujun.minuo.activity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.example.lujun.minuo.activity.utils.DummyData;
import com.example.lujun.minuo.activity.utils.HttpConstants;
import com.example.lujun.minuo.activity.utils.JsonUtil;
import com.example.lujun.minuo.activity.utils.MyJsonObjectRequest;
import com.example.lujun.minuo.activity.utils.PreferenceUtils;
import com.example.lujun.minuo.activity.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 钱包充值
 */
public class WalletRechargeActivity extends Activity {

    private EditText moneyET;
    private RadioGroup payRG;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_layout);
        moneyET = (EditText) findViewById(R.id.recharge_money);
        payRG = (RadioGroup) findViewById(R.id.recharge_radio);
        ((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.recharge_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty. Only emptiness is checked
                // here, and the text is sent as typed.
                String money = moneyET.getText().toString().trim();
                if (money.equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入充值金额", Toast.LENGTH_SHORT).show();
                } else {
                    // Only an explicit ali choice sends "alipay"; a wx choice, or no selection at
                    // all, sends "wxpay".
                    recharge(money, payRG.getCheckedRadioButtonId() == R.id.recharge_ali ? "alipay" : "wxpay");
                }
            }
        });
    }

    /**
     * The reply is read twice: once into CuidanBean for the code and message, and once as raw JSON
     * for the fields inside "result".
     */
    private void recharge(String money, String paytype) {
        RequestQueue queue = MyApplication.getRequestQueue();
        Map<String, String> params = DummyData.getDummyDa();
        params.put("money", money);
        params.put("paytype", paytype);
        params.put("userId", PreferenceUtils.getString(getApplicationContext(), "userId"));
        params.put("token", PreferenceUtils.getString(getApplicationContext(), "token"));
        Log.d("req", HttpConstants.RECHARGE);
        String url = MyJsonObjectRequest.appendParameter(getApplicationContext(), HttpConstants.RECHARGE, params);
        MyJsonObjectRequest jsonObjectRequest = new MyJsonObjectRequest(HttpConstants.RECHARGE, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("充值", response.toString());
                CuidanBean bean = JsonUtil.json2Bean(response.toString(), CuidanBean.class);
                if (bean.getCode() == 200) {
                    // optString returns an empty string when a key is missing. So a reply without
                    // summoney or ismember stores "" under "amount" or "isvip".
                    JSONObject result = response.optJSONObject("result");
                    PreferenceUtils.putString(getApplicationContext(), "amount", result.optString("summoney"));
                    PreferenceUtils.putString(getApplicationContext(), "isvip", result.optString("ismember"));
                    ToastUtils.show("充值成功");
                    finish();
                } else if (bean.getCode() == 504) {
                    // Same relogin path as in OrderPayActivity: login opens with "relogin" set to
                    // "1", then this screen and MainActivity.instance are finished.
                    Intent intent = new Intent(WalletRechargeActivity.this, LoginActivity.class);
                    intent.putExtra("relogin", "1");
                    startActivity(intent);
                    finish();
                    MainActivity.instance.finish();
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
        // One attempt with a 20-second timeout; Volley will not resend the recharge request.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0.0f));
        queue.add(jsonObjectRequest);
    }
}
