/*
 * Hosts four tab pages in one container and switches between them, and on start may ask the user
 * to turn on notifications and checks the server for a newer app version. Each tab tap opens a
 * transaction, hides all four pages, sets the two MyApplication refresh flags, shows the chosen
 * page and marks its button selected. The version check runs through the shared Volley queue and,
 * when the version differs, shows an update dialog that can be either optional or forced.
 * Permission results for the camera and phone start a scan or open the dialer, and EventBus
 * messages show or hide the unorder tip.
 */
package com.example.lujun.minuo.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.android.CaptureActivity;
import com.example.lujun.minuo.activity.base.BaseActivity;
import com.example.lujun.minuo.activity.bean.MessageEvent;
import com.example.lujun.minuo.activity.bean.VersionBean;
import com.example.lujun.minuo.activity.bean.ZxingConfig;
import com.example.lujun.minuo.activity.fragment.AdvertFragment;
import com.example.lujun.minuo.activity.fragment.ChooseFragment;
import com.example.lujun.minuo.activity.fragment.MenuFragment;
import com.example.lujun.minuo.activity.fragment.MyFragment;
import com.example.lujun.minuo.activity.jupsh.Logger;
import com.example.lujun.minuo.activity.utils.DummyData;
import com.example.lujun.minuo.activity.utils.JsonUtil;
import com.example.lujun.minuo.activity.utils.MyJsonObjectRequest;
import com.example.lujun.minuo.activity.utils.NavigationBarUtil;
import com.example.lujun.minuo.activity.utils.NotificationsUtils;
import com.example.lujun.minuo.activity.utils.PreferenceUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in initView and used by every tab tap in onClick, so it stays null until initView has
     * run.
     */
    private FragmentManager manager; //管理类
    private Button xuangouBT;
    private Button caipuBT;
    private Button advertBT;
    private Button myBT;
    /**
     * Each of the four pages is created once by createFragment and reused; they all share the
     * R.id.mFragment container, and only one is visible at a time.
     */
    private Fragment chooseFragment;
    private Fragment menuFragment;
    private Fragment advertFragment;
    private Fragment myFragment;

    /**
     * Builds a new update dialog each time the version response says an update is needed.
     */
    private AlertDialog.Builder dialog;
    private TextView unTipTV;
    /**
     * Static handle to the live activity: set as the last step of onCreate and cleared in
     * onDestroy, so it is null outside that window.
     */
    public static MainActivity instance = null;
    private AlertDialog.Builder pushDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            //四个标签页由 initView 重新创建，不恢复系统保存的旧页面，免得新旧页面叠在一起
            savedInstanceState.remove("android:support:fragments");
        }
        // Runs after the saved fragment state is removed, so the restore inside super.onCreate
        // finds no old pages to rebuild.
        super.onCreate(savedInstanceState);
        //底部虚拟按键
        if (NavigationBarUtil.hasNavigationBar(this)) {

//获取主视图
            View view = findViewById(android.R.id.content);
//初始化
            NavigationBarUtil.initActivity(view);
            // setNavigationBarColor exists only from API 21, so older devices keep their default
            // bar color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
            }

        }

        // An empty or missing value means the user has never picked "don't remind again"; only the
        // negative button stores "1", so choosing "OK" lets the prompt appear again on the next
        // launch.
        String anentity = PreferenceUtils.getString(this, "推送权限");
        if (anentity == null || anentity.equals("")) {//==null是数据没保存
            boolean enabled = NotificationsUtils.isNotificationEnabled(this);
            // The prompt appears only when notifications are actually off for this app.
            if (!enabled) {
                pushDialog = new AlertDialog.Builder(this);
                pushDialog.setMessage("检测到您并未开启推送通知，是否去设置中开启？");
                pushDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestPermission();
                    }
                });
                pushDialog.setNegativeButton("取消(不再提示)", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Stores the flag that makes the check at the top of onCreate skip this
                        // prompt from now on.
                        PreferenceUtils.putString(getApplicationContext(), "推送权限","1");
                    }
                });
                pushDialog.show();
            }
        }


        // Pairs with unregister in onDestroy; onMessageEvent receives events only while the
        // activity is registered.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main);
        // Must follow setContentView because initView looks up the tab buttons and the tip view in
        // the layout.
        initView();
        getVersion();
        instance = this;
    }

    /**
     * 判断是否有更新版本
     */
    private void getVersion() {

        RequestQueue requestQueue = MyApplication.getRequestQueue();
        // Request parameters are the DummyData map plus appType "1"; appendParameter turns the URL
        // and this map into the signed string that the request sends.
        Map<String, String> map = DummyData.getDummyDa();
        map.put("appType", "1");
        final String url = "http://203.0.113.10/app/appVersion/get";
        Log.d("是否更新接口", url + map);
        final Map<String, String> parameterlogin = map;
        final String sign = MyJsonObjectRequest.appendParameter(this, url, parameterlogin);
        MyJsonObjectRequest myJsonObjectRequest = new MyJsonObjectRequest(url, sign, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String result = response.toString();
                if (result == null) {
                    Toast.makeText(MainActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("是否更新接口参数", result);
                    final VersionBean bean = JsonUtil.json2Bean(result, VersionBean.class);
                    // Only code 200 leads anywhere; any other code ends the check with no message
                    // to the user.
                    if (bean.getCode() == 200) {
                        PackageManager packageManager = MainActivity.this.getPackageManager();
                        PackageInfo packageInfo;
                        String version = "";
                        try {
                            packageInfo = packageManager.getPackageInfo(MainActivity.this.getPackageName(), 0);
                            version = packageInfo.versionName;
                            // Both the version and the forced flag must be present. The comparison
                            // is an exact string match, so an installed "1.0" against a server
                            // "1.0.0" counts as different and shows the dialog.
                            if (bean.getResult().getAppVersion() != null && bean.getResult().getIsForcedUpdate() != null) {
                                if (version.equals(bean.getResult().getAppVersion())) {//不需要更新
                                    Logger.d("version = 相同", version);
                                } else {    //需要更新
                                    Logger.d("version = 不相同", version);
                                    dialog = new AlertDialog.Builder(MainActivity.this);
                                    dialog.setMessage("APP更新升级，优化了用户体验。");
                                    // Not cancelable, and keylistener consumes Back, so only one
                                    // of the buttons can close the dialog.
                                    dialog.setCancelable(false);
                                    dialog.setOnKeyListener(keylistener);
                                    // "0" gives an optional update with a cancel button; any other
                                    // value, for example "1", leaves only the download button.
                                    if (bean.getResult().getIsForcedUpdate().equals("0")) {//非强制更新，可取消
                                        dialog.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                dialog.dismiss();
                                                Intent intent = new Intent();
                                                intent.setAction("android.intent.action.VIEW");
                                                // The download URL is opened with a plain VIEW
                                                // intent, so whatever app handles that link, such as
                                                // a browser, performs the download.
                                                Uri content_url = Uri.parse(bean.getResult().getDownloadUrl());
                                                intent.setData(content_url);
                                                startActivity(intent);
                                            }
                                        });
                                        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                    } else {
                                        //强制更新，只能下载
                                        dialog.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                Intent intent = new Intent();
                                                intent.setAction("android.intent.action.VIEW");
                                                Uri content_url = Uri.parse(bean.getResult().getDownloadUrl());
                                                intent.setData(content_url);
                                                startActivity(intent);
                                                // Closes this activity after the download starts, so
                                                // the user cannot keep using the old version past
                                                // this dialog.
                                                finish();//强制更新：不更新不能继续使用
                                            }
                                        });
                                    }
                                    dialog.show();
                                }
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            // Thrown only if the app's own package cannot be found; the check then
                            // ends without a dialog.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures are only logged; the user sees nothing and the check is not
                // repeated.
                Log.d("cuowu", volleyError.toString());
            }
        });
        // 20 000 ms timeout, zero retries and a backoff multiplier of 0, so each check is a single
        // attempt.
        myJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 0f));
        requestQueue.add(myJsonObjectRequest);

    }

    /**
     * Returns true for Back events with repeat count 0, so the dialog does not react to them;
     * every other key is passed on to the dialog's own handling.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                //屏蔽按键
                return true;
            } else {
                return false;
            }

        }
    };

    /**
     * Starts the general system settings screen rather than the app's notification page, so the
     * user must find the notification switch there.
     */
    private void requestPermission() {
        //判断当前手机sdk版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
            Intent localIntent = new Intent("android.settings.SETTINGS");
            startActivity(localIntent);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Intent intent = new Intent("android.settings.SETTINGS");
            startActivity(intent);
        }
    }

    /**
     * createFragment runs first so chooseFragment exists before the first transaction shows it;
     * the first tab then starts visible with its button selected.
     */
    private void initView() {
        createFragment();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        xuangouBT = (Button) findViewById(R.id.ivxuangou);
        caipuBT = (Button) findViewById(R.id.ivcaipu);
        advertBT = (Button) findViewById(R.id.ivadvert);
        myBT = (Button) findViewById(R.id.ivwode);
        unTipTV= (TextView) findViewById(R.id.unorder_tip);
        xuangouBT.setOnClickListener(this);
        caipuBT.setOnClickListener(this);
        advertBT.setOnClickListener(this);
        myBT.setOnClickListener(this);

        manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        hideFragments(transaction);
        this.showFragment(chooseFragment, transaction);

        xuangouBT.setSelected(true);
        xuangouBT.setClickable(true);
    }

    /**
     * The null checks make repeated calls harmless and keep one instance per tab; ChooseFragment
     * is the only one given a reference to this activity.
     */
    private void createFragment() {
        if (chooseFragment == null) {
            chooseFragment = new ChooseFragment(this);
        }
        if (menuFragment == null) {
            menuFragment = new MenuFragment();
        }
        if (advertFragment == null) {
            advertFragment = new AdvertFragment();
        }
        if (myFragment == null) {
            myFragment = new MyFragment();
        }
    }

    /**
     * Flags per tab: choose sets freshFlag true and twoFreshFlag false, menu sets the reverse, and
     * advert and my clear both. For example, tapping the menu tab sets freshFlag=false and
     * twoFreshFlag=true and then posts the refresh message. Only the first two tabs post that
     * message.
     */
    @Override
    public void onClick(View v) {
        FragmentTransaction transaction;
        switch (v.getId()) {
            case R.id.ivxuangou:
                transaction = manager.beginTransaction();
                hideFragments(transaction);
                // The flags are set before the refresh event is posted, so any code that reads
                // them while handling the event sees the new tab.
                MyApplication.freshFlag=true;
                MyApplication.twoFreshFlag=false;
                this.showFragment(chooseFragment, transaction);
                EventBus.getDefault().post(new MessageEvent("刷新界面"));
                xuangouBT.setSelected(true);
                caipuBT.setSelected(false);
                advertBT.setSelected(false);
                myBT.setSelected(false);
                break;
            case R.id.ivcaipu:
                transaction = manager.beginTransaction();
                hideFragments(transaction);
                MyApplication.freshFlag=false;
                MyApplication.twoFreshFlag=true;
                this.showFragment(menuFragment, transaction);
                EventBus.getDefault().post(new MessageEvent("刷新界面"));
                caipuBT.setSelected(true);
                xuangouBT.setSelected(false);
                advertBT.setSelected(false);
                myBT.setSelected(false);
                break;
            case R.id.ivadvert:
                transaction = manager.beginTransaction();
                hideFragments(transaction);
                MyApplication.freshFlag=false;
                MyApplication.twoFreshFlag=false;
                this.showFragment(advertFragment, transaction);
                advertBT.setSelected(true);
                caipuBT.setSelected(false);
                xuangouBT.setSelected(false);
                myBT.setSelected(false);
                break;
            case R.id.ivwode:
                transaction = manager.beginTransaction();
                hideFragments(transaction);
                MyApplication.freshFlag=false;
                MyApplication.twoFreshFlag=false;
                this.showFragment(myFragment, transaction);
                xuangouBT.setSelected(false);
                caipuBT.setSelected(false);
                advertBT.setSelected(false);
                myBT.setSelected(true);
                break;
        }
    }

    /**
     * A page is added to the container on its first show and simply made visible after that. The
     * commit here also completes the hides that the caller queued. commitAllowingStateLoss keeps a
     * commit made after the state has been saved from throwing.
     */
    private void showFragment(Fragment fragment, FragmentTransaction transaction) {
        if (!fragment.isAdded()) {
            transaction.add(R.id.mFragment, fragment);
        }
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only queues hide operations and does not commit, so each call must be followed by
     * showFragment on the same transaction.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (chooseFragment != null) {
            transaction.hide(chooseFragment);
        }
        if (menuFragment != null) {
            transaction.hide(menuFragment);
        }
        if (advertFragment != null) {
            transaction.hide(advertFragment);
        }
        if (myFragment != null) {
            transaction.hide(myFragment);
        }
    }


    /**
     *
     * @param requestCode 请求码
     * @param permissions 请求的权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 100 is for scanning and 101 for calling. The current permission state is
        // checked rather than grantResults, so the action runs whenever the permission is held
        // now.
        if(requestCode==100 && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){   //识别一维码/二维码的请求码
            Intent intent = new Intent(MainActivity.this, CaptureActivity.class);

            /*ZxingConfig是扫描的配置类
             * */

            ZxingConfig config = new ZxingConfig();
            //是否播放扫描声音
            config.setPlayBeep(true);
            //是否震动
            config.setShake(true);
            //是否解析一维码
            config.setDecodeBarCode(true);
            //是否全屏扫描
            config.setFullScreenScan(true);
            // The scan settings travel to CaptureActivity as an extra under the key "zxingConfig",
            // which the scan screen reads back.
            intent.putExtra("zxingConfig", config);
            // 由申请权限的标签页（选购或我的）启动扫码，结果回到该页的 onActivityResult
            (myFragment.isVisible() ? myFragment : chooseFragment).startActivityForResult(intent, 505);
        }else if(requestCode==101 && ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
            // Calls diallPhone with a fixed number once the CALL_PHONE permission is held.
            diallPhone("5550100");
        }else {
            // Reached for a denied permission and also for any other request code, so both show
            // the same "user refused" toast.
            Toast.makeText(MainActivity.this,"用户不同意",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 拨号
     * @param phoneNum  电话号码
     */
    private void diallPhone(String phoneNum) {
        // ACTION_DIAL only fills in the number in the dialer and leaves the call to the user.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri uri = Uri.parse("tel:" + phoneNum);
        intent.setData(uri);
        startActivity(intent);
    }
    /**
     * Delivered on the main thread because it changes view visibility. Only the show and hide
     * messages act; any other message, including the refresh message this activity posts itself,
     * is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        Logger.d("广播测试", "message is " + event.getMessage());
        if(event.getMessage().equals("显示")){
            unTipTV.setVisibility(View.VISIBLE);
        }else if(event.getMessage().equals("隐藏")){
            unTipTV.setVisibility(View.GONE);
        }
    }
    /**
     * Undoes the two registrations from onCreate, EventBus and the static instance, when the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        instance = null;
    }
}
