/*
 * Acts as the start screen and decides where the app goes next. With no saved account or password,
 * it waits two seconds and opens the login screen. Otherwise it logs in again with the saved
 * values. On code 200 it stores the user's profile fields and credentials in preferences,
 * registers the user id with JPush, and opens the main screen. Any other code, or a network error,
 * opens the login screen instead. A local broadcast receiver stays registered from onCreate to
 * onDestroy, and isForeground records whether this screen is resumed.
 */
package com.example.lujun.minuo.activity.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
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
import com.example.lujun.minuo.activity.jupsh.ExampleUtil;
import com.example.lujun.minuo.activity.utils.DummyData;
import com.example.lujun.minuo.activity.utils.JsonUtil;
import com.example.lujun.minuo.activity.utils.MyJsonObjectRequest;
import com.example.lujun.minuo.activity.utils.PreferenceUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class WellComeActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wellcome_layout);
        registerMessageReceiver();
        String zh = PreferenceUtils.getString(WellComeActivity.this, "zh");
        String mm = PreferenceUtils.getString(WellComeActivity.this, "mm");
        // When both saved values are missing, the login screen opens after the delay.
        if (zh==null&&mm==null){
            getHomeActivity();
        }else {
            // An empty account or password is handled the same way as a missing one.
            if (zh.equals("")||mm.equals("")){
                getHomeActivity();
            }else {
                RequestQueue requestQueue = MyApplication.getRequestQueue();
                Map<String, String> map = DummyData.getDummyDa();
                // The saved account and password are sent as username and password; a successful
                // login writes the same values back.
                map.put("username", zh);
                map.put("password", mm);
                Log.d("req", "http://203.0.113.10/app/login");
                String params = MyJsonObjectRequest.appendParameter(getApplicationContext(), "http://203.0.113.10/app/login", map);
                MyJsonObjectRequest myJsonObjectRequest = new MyJsonObjectRequest("http://203.0.113.10/app/login", params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        String req = jsonObject.toString();
                        if (req == null) {
                            Intent intent = new Intent(WellComeActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            LoginBean loginBean = JsonUtil.json2Bean(req, LoginBean.class);
                            // Only code 200 counts as success; every other code opens the login
                            // screen and shows the server's msg text.
                            if (loginBean.getCode() == 200) {
                                // These keys are read by other screens; userId and token, for
                                // example, are sent with the record and order list requests.
                                // Appending "" turns non-string fields into text, and a null value
                                // is stored as the text "null".
                                PreferenceUtils.putString(getApplicationContext(), "name", loginBean.getResult().getName());
                                PreferenceUtils.putString(getApplicationContext(), "mobile", loginBean.getResult().getMobile());
                                PreferenceUtils.putString(getApplicationContext(), "boxno", loginBean.getResult().getBoxno());
                                PreferenceUtils.putString(getApplicationContext(), "userId",loginBean.getResult().getId()+"");
                                PreferenceUtils.putString(getApplicationContext(), "token",loginBean.getResult().getToken()+"");
                                PreferenceUtils.putString(getApplicationContext(), "amount", loginBean.getResult().getSummoney()+"");
                                PreferenceUtils.putString(getApplicationContext(), "xiaoqu", loginBean.getResult().getVillage());
                                PreferenceUtils.putString(getApplicationContext(), "address", loginBean.getResult().getAddress());
                                // zh and mm are written back so the next launch can log in again
                                // the same way.
                                PreferenceUtils.putString(getApplicationContext(), "zh", zh);
                                PreferenceUtils.putString(getApplicationContext(), "mm", mm);
                                PreferenceUtils.putString(getApplicationContext(), "isvip",loginBean.getResult().getIsmember()+"");
                                // The tag set holds the user id only when the id is non-empty, but
                                // setAliasAndTags always receives the id as the alias.
                                Set<String> tags = new HashSet<String>();
                                if (!TextUtils.isEmpty(loginBean.getResult().getId())) {
                                    tags.add(loginBean.getResult().getId());
                                }
                                JPushInterface.setAliasAndTags(getApplicationContext(), loginBean.getResult().getId(),tags, mAliasCallback);
                                // Calling finish after startActivity takes this start screen off
                                // the back stack.
                                Intent jIntent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(jIntent);
                                finish();
                            } else {
                                Intent intent = new Intent(WellComeActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                                // The toast uses the application context, so it can still show
                                // after this activity has finished.
                                Toast.makeText(getApplicationContext(), loginBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a network error, a toast is shown and the user goes to manual login
                        // rather than staying on this screen.
                        Log.d("cuowu", volleyError.toString());
                        Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(WellComeActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                // The request is sent once with a 20000 ms timeout: 0 retries and a 0 backoff
                // multiplier.
                myJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                        0, 0f));
                requestQueue.add(myJsonObjectRequest);
            }
        }
    }
    /**
     * Only writes the JPush result to the log: code 0 is success, 6002 is a timeout, and any other
     * code is logged with its number. No code here acts on the result.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    String logs = "Set tag and alias success极光推送别名设置成功";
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
    /**
     * Opens the login screen after 2000 ms. A TimerTask runs on the Timer's own background thread,
     * not on the main thread.
     */
    private void getHomeActivity() {
        Timer timer=new Timer();
        TimerTask timerTask=new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(WellComeActivity.this, LoginActivity.class);
                startActivity(intent);
                // Replaces the default transition for this switch with a fade out of this screen
                // and a fade in of the login screen.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        };
        timer.schedule(timerTask,2000);
    }
    private MessageReceiver mMessageReceiver;
    /**
     * The action this receiver listens for; the KEY_ constants name the extras it reads from the
     * intent.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Static, so other code can read it without a reference to this activity; it is true only
     * between onResume and onPause.
     */
    public static boolean isForeground = false;
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app's process
        // reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,filter);
    }
    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }
    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerMessageReceiver in onCreate; without it the manager would keep a
        // reference to the receiver after the activity is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Intents with any other action are ignored, and any exception thrown while
                // reading the extras is caught and dropped.
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                    // Extras are appended only when ExampleUtil.isEmpty reports them as non-empty.
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
