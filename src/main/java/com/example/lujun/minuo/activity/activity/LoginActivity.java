/*
 * Logs a user in with an account and password. The login control posts the two fields, together
 * with the map from DummyData.getDummyDa(), through MyJsonObjectRequest on the shared Volley
 * queue. On a code-200 reply, the profile fields, the token and the typed credentials are written
 * through PreferenceUtils, the user id is registered with JPush as alias and tag, and MainActivity
 * replaces this screen; any other code shows the server message. A non-empty relogin extra first
 * shows a notice dialog, which is how LsOrderActivity sends the user back here.
 */
package com.example.lujun.minuo.activity.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.MainActivity;
import com.example.lujun.minuo.activity.MyApplication;
import com.example.lujun.minuo.activity.bean.LoginBean;
import com.example.lujun.minuo.activity.jupsh.Logger;
import com.example.lujun.minuo.activity.utils.DummyData;
import com.example.lujun.minuo.activity.utils.JsonUtil;
import com.example.lujun.minuo.activity.utils.MyJsonObjectRequest;
import com.example.lujun.minuo.activity.utils.NavigationBarUtil;
import com.example.lujun.minuo.activity.utils.PreferenceUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class LoginActivity extends Activity {
    private EditText mEditText_user;
    private EditText mEditText_Password;
    private TextView mTextLogin;
    private AlertDialog.Builder dialoga;
    /**
     * Receives the JPush result for setAliasAndTags and only logs it by code. 0 is success, 6002
     * is a timeout whose message says to retry after 60 s, and any other code is logged as a
     * generic failure. Nothing here retries automatically.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success极光推送别名设置成功";
                    Log.e("TAG", logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.极光推送别名设置失败，60秒后重试";
                    Log.e("TAG", logs);
                    break;
                default:
                    logs = "极光推送设置失败，Failed with errorCode = " + code;
                    Log.e("TAG", logs);
            }
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NavigationBarUtil.hasNavigationBar(this)) {
            NavigationBarUtil.initActivity(findViewById(android.R.id.content));
        }
        setContentView(R.layout.activity_login_layout);
        initView();
        // Any non-null, non-empty relogin value triggers the notice; for example, LsOrderActivity
        // passes "1". The dialog's only button just dismisses it.
        String flag = getIntent().getStringExtra("relogin");
        if (flag != null && !flag.equals("")) {
            dialoga = new AlertDialog.Builder(LoginActivity.this);
            dialoga.setMessage("您的家人正在登陆中...");
            dialoga.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialoga.show();
        }
        mTextLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are checked as raw text, so whitespace-only input passes this test
                // and is sent.
                if (TextUtils.isEmpty(mEditText_Password.getText().toString())
                        || TextUtils.isEmpty(mEditText_user.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请填写账号或密码",
                            Toast.LENGTH_SHORT).show();
                } else {
                    RequestQueue requestQueue = MyApplication.getRequestQueue();
                    // The credentials are put into the map after it is obtained, so these two keys
                    // replace any same-named entries it already held.
                    Map<String, String> map = DummyData.getDummyDa();
                    map.put("username", mEditText_user.getText().toString());
                    map.put("password", mEditText_Password.getText().toString());
                    Log.d("req", "http://203.0.113.10/app/login");
                    // appendParameter builds the params string from the context, URL and map, and
                    // the request is constructed with that string, not with the map.
                    String params = MyJsonObjectRequest.appendParameter(getApplicationContext(), "http://203.0.113.10/app/login", map);
                    MyJsonObjectRequest myJsonObjectRequest =
                            new MyJsonObjectRequest("http://203.0.113.10/app/login", params,
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject jsonObject) {

                                            String json = jsonObject.toString();

                                            if (json == null) {
                                                Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                                            } else {
                                                // The reply is serialised back to text and parsed
                                                // into LoginBean. Only code 200 counts as success;
                                                // any other code shows bean.getMsg() and leaves the
                                                // user on this screen.
                                                LoginBean bean = JsonUtil.json2Bean(json,LoginBean.class);
                                                if (bean.getCode() == 200) {
                                                    // These keys form the session state that other
                                                    // screens read back; for example, LsOrderActivity
                                                    // sends userId and token with its order request. Id,
                                                    // token, summoney and ismember are concatenated with
                                                    // "", so a null from any of those getters is stored
                                                    // as the text "null".
                                                    PreferenceUtils.putString(getApplicationContext(), "name", bean.getResult().getName());
                                                    PreferenceUtils.putString(getApplicationContext(), "mobile", bean.getResult().getMobile());
                                                    PreferenceUtils.putString(getApplicationContext(), "boxno", bean.getResult().getBoxno());
                                                    PreferenceUtils.putString(getApplicationContext(), "userId", bean.getResult().getId() + "");
                                                    PreferenceUtils.putString(getApplicationContext(), "token", bean.getResult().getToken() + "");
                                                    PreferenceUtils.putString(getApplicationContext(), "zh", mEditText_user.getText().toString());
                                                    PreferenceUtils.putString(getApplicationContext(), "mm", mEditText_Password.getText().toString());
                                                    PreferenceUtils.putString(getApplicationContext(), "xiaoqu", bean.getResult().getVillage());
                                                    PreferenceUtils.putString(getApplicationContext(), "address", bean.getResult().getAddress());
                                                    PreferenceUtils.putString(getApplicationContext(), "amount", bean.getResult().getSummoney()+"");
                                                    PreferenceUtils.putString(getApplicationContext(), "isvip", bean.getResult().getIsmember()+"");
                                                    // The tag set holds the user id only when the id is
                                                    // non-empty, so an empty id registers with no tags.
                                                    // The same id is also the alias, and the outcome
                                                    // arrives later in mAliasCallback.
                                                    Set<String> tags = new HashSet<String>();
                                                    if (!TextUtils.isEmpty(bean.getResult().getId())) {
                                                        tags.add(bean.getResult().getId());
                                                    }
                                                    JPushInterface.setAliasAndTags(getApplicationContext(), bean.getResult().getId(), tags, mAliasCallback);
                                                    Intent intent = new Intent(getApplicationContext(),
                                                            MainActivity.class);
                                                    startActivity(intent);
                                                    // Finishing after starting MainActivity removes the
                                                    // login screen from the back stack, so Back from the
                                                    // main screen does not return here.
                                                    finish();
                                                } else {
                                                    Toast.makeText(getApplicationContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        }
                                    }, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError volleyError) {

                                    // Every Volley failure, including the 20-second timeout set
                                    // below, ends here with the same network toast.
                                    Log.d("cuowu", volleyError.toString());
                                    Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                                }
                            });
                    // A 20000 ms timeout with 0 retries and a 0 backoff multiplier means each tap
                    // makes exactly one attempt, and a slow reply is reported after 20 s instead
                    // of being resent.
                    myJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                            0, 0.0f));
                    requestQueue.add(myJsonObjectRequest);
                }
            }
        });
    }

    private void initView() {
        mEditText_Password = (EditText) findViewById(R.id.mloginEditText_password);
        mEditText_user = (EditText) findViewById(R.id.mloginEditText_user);
        mTextLogin = (TextView) findViewById(R.id.mTextLogin);
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECEIVE_WAP_PUSH)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            Logger.d("权限申请", "还没有授权");
            // Request code 100 tags this permission request. Login itself does not wait on the
            // outcome, and the request repeats on each creation while the permission is not
            // granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_WAP_PUSH}, 100);
        }
        mEditText_user.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watchers only enable the login control, and only once both fields are
                // non-empty. Clearing a field does not disable it again, which is why the click
                // handler repeats the emptiness check.
                if (s.length() != 0 && mEditText_Password.getText().toString().length() != 0) {
                    mTextLogin.setEnabled(true);
                }

            }
        });
        mEditText_Password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0 && mEditText_user.getText().toString().length() != 0) {
                    mTextLogin.setEnabled(true);
                }
            }
        });

    }
}
