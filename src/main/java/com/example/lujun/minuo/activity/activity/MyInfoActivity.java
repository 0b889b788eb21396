/*
 * Shows the user's profile values stored in preferences and sends edits of name, mobile and
 * password to the server. initView fills the fields from PreferenceUtils and wires two ways to
 * submit. The enter button resends the password shown in passwordET with the edited name and
 * mobile. The xiugai row opens a dialog that takes a new password instead. Both paths end in xgmm,
 * which queues one Volley request and, on success, writes the submitted values back to preferences
 * so the next visit shows them.
 */
package com.example.lujun.minuo.activity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.MainActivity;
import com.example.lujun.minuo.activity.MyApplication;
import com.example.lujun.minuo.activity.bean.InfoBean;
import com.example.lujun.minuo.activity.utils.DummyData;
import com.example.lujun.minuo.activity.utils.JsonUtil;
import com.example.lujun.minuo.activity.utils.MyJsonObjectRequest;
import com.example.lujun.minuo.activity.utils.NavigationBarUtil;
import com.example.lujun.minuo.activity.utils.PreferenceUtils;
import com.example.lujun.minuo.activity.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人信息activity
 */

public class MyInfoActivity extends Activity {

    private EditText nameET;
    private EditText phoneET;
    /**
     * Typed as TextView; it holds the stored mm value, which the enter button resends as the
     * password.
     */
    private TextView passwordET;
    private TextView xiaoquTV;
    private TextView adressTV;
    private TextView boxNoTV;
    private TextView enterTV;
    private RelativeLayout xiugaiRL;
    private LinearLayout backLL;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NavigationBarUtil.hasNavigationBar(this)) {
            NavigationBarUtil.initActivity(this.findViewById(android.R.id.content));//初始化
        }
        setContentView(R.layout.activity_info_layout);
        initView();
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        xiugaiRL = (RelativeLayout) findViewById(R.id.xiugai_rl);
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        nameET = (EditText) findViewById(R.id.myinfo_name_et);
        phoneET = (EditText) findViewById(R.id.myinfo_phone_et);
        passwordET = (TextView) findViewById(R.id.myinfo_password_et);
        enterTV = (TextView) findViewById(R.id.text_enter);
        xiaoquTV = (TextView) findViewById(R.id.myinfo_xiaoqu_et);
        adressTV = (TextView) findViewById(R.id.myinfo_adress_et);
        boxNoTV = (TextView) findViewById(R.id.myinfo_boxno_et);

        // Each field shows the preference value saved under its key, written at login or by a
        // successful xgmm.
        nameET.setText(PreferenceUtils.getString(getApplicationContext(), "name"));
        phoneET.setText(PreferenceUtils.getString(getApplicationContext(), "mobile"));
        passwordET.setText(PreferenceUtils.getString(getApplicationContext(), "mm"));
        xiaoquTV.setText(PreferenceUtils.getString(getApplicationContext(), "xiaoqu"));
        adressTV.setText(PreferenceUtils.getString(getApplicationContext(), "address"));
        boxNoTV.setText(PreferenceUtils.getString(getApplicationContext(), "boxno"));

        xiugaiRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowInitPswDialog();
            }
        });

        enterTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission needs name, phone and password text all non-empty; otherwise a toast
                // asks the user to complete the info and nothing is sent.
                if ((nameET.getText().toString() == null)||(nameET.getText().toString().equals(""))
                        ||(phoneET.getText().toString() == null)||(phoneET.getText().toString().equals(""))
                        ||(passwordET.getText().toString() == null)||(passwordET.getText().toString().equals(""))) {
                    Toast.makeText(getApplicationContext(), "请完善信息", Toast.LENGTH_SHORT).show();
                } else {
                    // The password already stored goes out unchanged together with the edited name
                    // and mobile.
                    xgmm(passwordET.getText().toString());
                }
            }
        });
    }
    /**
     * Builds the change-password dialog from xiugaimm_layout. Confirm trims the entry. An empty
     * result only shows a toast and keeps the dialog open. Otherwise the dialog closes and xgmm
     * sends the new password with the current name and mobile fields.
     */
    private void ShowInitPswDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(getApplicationContext(), R.layout.xiugaimm_layout,null);
        builder.setView(view);
        final Button btnConfirm = (Button) view.findViewById(R.id.btn_dep_confirm);
        final EditText etPsw = (EditText) view.findViewById(R.id.et_dep_psw);
        // create() runs before the listener is attached so the listener can dismiss this same
        // dialog instance.
        final AlertDialog dialog = builder.create();
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String psw1 = etPsw.getText().toString().trim();
                if (TextUtils.isEmpty(psw1)) {
                    ToastUtils.show("密码不能为空");
                } else {
                    dialog.dismiss();
                    xgmm(psw1);
                }
            }
        });
        dialog.show();
    }

    /**
     * mm is the password to submit; it is final because the response listener stores it into
     * preferences after success.
     */
    private void xgmm(final String mm) {
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = "http://203.0.113.10/app/editinfo";
        Map<String, String> map = DummyData.getDummyDa();
        try {
            // Name and mobile are URL-encoded as UTF-8 before appendParameter runs; if encoding
            // throws, the stack trace is printed and those two keys are left out, while password,
            // userId and token are still put.
            map.put("name", URLEncoder.encode(nameET.getText().toString(), "utf-8"));
            map.put("mobile", URLEncoder.encode(phoneET.getText().toString(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The password is put as given, without the encoding applied to name and mobile.
        map.put("password", mm);
        map.put("userId", PreferenceUtils.getString(getApplicationContext(), "userId"));
        map.put("token", PreferenceUtils.getString(getApplicationContext(), "token"));
        Log.d("req",url);
        String url2 = MyJsonObjectRequest.appendParameter(getApplicationContext(), url, map);
        MyJsonObjectRequest objectRequest = new MyJsonObjectRequest(url, url2, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject s) {
                String result = s.toString();
                if (null == result) {
                    Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("修改用户信息", result);
                    InfoBean infoBean = JsonUtil.json2Bean(result, InfoBean.class);
                    // On 200 the submitted values become the stored ones: mm from the argument,
                    // and name and mobile from the fields as they read now, unencoded. The screen
                    // then closes.
                    if (infoBean.getCode() == 200) {
                        Toast.makeText(getApplicationContext(), "信息修改成功", Toast.LENGTH_SHORT).show();
                        PreferenceUtils.putString(getApplicationContext(), "mm", mm);
                        PreferenceUtils.putString(getApplicationContext(), "name", nameET.getText().toString());
                        PreferenceUtils.putString(getApplicationContext(), "mobile",phoneET.getText().toString());
                        finish();
                    } else if (infoBean.getCode() == 504) {
                        // 504 opens LoginActivity with relogin set to "1", closes this screen and
                        // closes the main screen through MainActivity's static instance, which
                        // must be non-null here.
                        Intent intent = new Intent(MyInfoActivity.this, LoginActivity.class);
                        intent.putExtra("relogin","1");
                        startActivity(intent);
                        finish();
                        MainActivity.instance.finish();
                    } else {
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

        // 20-second timeout with zero retries, so a failure reaches the error listener once.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0.0f));
        queue.add(objectRequest);
    }

}
