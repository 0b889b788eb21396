/*
 * Sets up process-wide services once when the app starts: it keeps the application context, starts
 * JPush in debug mode, initializes VolleyManager, builds the shared Volley request queue and
 * registers the app with WeChat. Static getters expose the context and queue, and the two public
 * flags are shared state that MainActivity sets on each tab change.
 */
package com.example.lujun.minuo.activity;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.lujun.minuo.activity.utils.VolleyManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MyApplication extends Application {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";//你的微信appid

    private static Context mContext;//全局上下文环境
    private static RequestQueue requestQueue;
    /**
     * true 为刷新界面
     */
    public static boolean freshFlag=true;
    /**
     * true 为刷新菜单界面
     */
    public static boolean twoFreshFlag=true;
    public static MyApplication instance;

    public static Context getContext() {
        return mContext;
    }

    private IWXAPI api;
    private void regToWX() {
        //appID可替换为在微信开放平台申请的APPID
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        //将该app注册到微信
        api.registerApp(APP_ID);
    }
    /**
     * 应用程序启动时调用
     */
    @Override
    public void onCreate() {
        super.onCreate();

        //初始化上下文环境的方法
        mContext = getApplicationContext();

//        初始化JPush
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        VolleyManager.init(this);
        // getRequestQueue returns null until this line has run.
        requestQueue = Volley.newRequestQueue(this);
        instance = this;
        regToWX();
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
