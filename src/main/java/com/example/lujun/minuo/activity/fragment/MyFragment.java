/*
 * Shows the signed-in user's account page: box number, balance, a VIP badge, markers for
 * unfinished orders and unread messages, and rows that open other screens. Each time the page is
 * created, resumed or unhidden, initdata asks the server for user info and copies the fields into
 * preferences. setinfo then fills the header from those preferences, so cached values still show
 * when the request fails. The scan button checks camera permission and launches CaptureActivity
 * for a result; onActivityResult passes the decoded text to getData, which looks up that order and
 * either opens payment or reports its state. A 504 code from either request sends the user to the
 * login screen and finishes the host activity.
 */
package com.example.lujun.minuo.activity.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.MyApplication;
import com.example.lujun.minuo.activity.activity.FeedBackActivity;
import com.example.lujun.minuo.activity.activity.LoginActivity;
import com.example.lujun.minuo.activity.activity.LsOrderActivity;
import com.example.lujun.minuo.activity.activity.MyIncomeActivity;
import com.example.lujun.minuo.activity.activity.MyInfoActivity;
import com.example.lujun.minuo.activity.activity.MyMessageActivity;
import com.example.lujun.minuo.activity.activity.OrderPayActivity;
import com.example.lujun.minuo.activity.activity.TransactionDetailActivity;
import com.example.lujun.minuo.activity.activity.WalletRechargeActivity;
import com.example.lujun.minuo.activity.activity.WwcOrderActivity;
import com.example.lujun.minuo.activity.android.CaptureActivity;
import com.example.lujun.minuo.activity.bean.MessageEvent;
import com.example.lujun.minuo.activity.bean.MyInfoBean;
import com.example.lujun.minuo.activity.bean.OrderDetailBean;
import com.example.lujun.minuo.activity.bean.ZxingConfig;
import com.example.lujun.minuo.activity.jupsh.Logger;
import com.example.lujun.minuo.activity.utils.DummyData;
import com.example.lujun.minuo.activity.utils.JsonUtil;
import com.example.lujun.minuo.activity.utils.MyJsonObjectRequest;
import com.example.lujun.minuo.activity.utils.PreferenceUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Acts as the click listener for every navigation row registered in initView; the scan button uses
 * its own anonymous listener instead.
 */
public class MyFragment extends Fragment implements View.OnClickListener {
    private RelativeLayout jymxRL;
    private RelativeLayout yjfkRL;
    private TextView unOrderTipTV;
    private TextView unMessageTipTV;

    private ImageView vipIV;
    private TextView boxNoTV;
    private TextView amoutTV;
    private LinearLayout saoyisao;
    private TextView rechargeTV;

    private RelativeLayout wwcOrderRL;
    private RelativeLayout lsOrderRL;
    private RelativeLayout messageRL;
    private RelativeLayout infoRL;
    private RelativeLayout syRL;
    private RelativeLayout gywmRL;
    private RelativeLayout wyhzRL;

    /**
     * Request code used both when starting CaptureActivity and when matching its result in
     * onActivityResult; the permission request uses a separate code, 100.
     */
    private final int REQUEST_CODE = 505;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must bind the fields before initdata runs, because the request callbacks and
        // setinfo write into those views.
        View view = inflater.inflate(R.layout.my_fragment_layout, container, false);
        initView(view);
        // onResume also calls initdata when the fragment first appears, so two user-info requests
        // go out on the first display.
        initdata();
        saoyisao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PackageManager.PERMISSION_GRANTED is 0, so any other value means camera access
                // is not yet allowed.
                int haspermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
                if (haspermission != 0) {
                    Logger.d("权限申请", "还没有授权");
                    String[] s = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                    // Storage and camera are requested together under code 100, which is the code
                    // onRequestPermissionsResult checks before it starts the scanner.
                    ActivityCompat.requestPermissions(getActivity(), s, 100);
                } else {
//                    进去扫码页面
                    Logger.d("权限申请", "已经授权");
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    // onRequestPermissionsResult sets the same four options; the config reaches
                    // CaptureActivity as the zxingConfig extra.
                    ZxingConfig zxingConfig = new ZxingConfig();
                    zxingConfig.setPlayBeep(true);
                    zxingConfig.setShake(true);
                    zxingConfig.setDecodeBarCode(true);
                    zxingConfig.setFullScreenScan(true);
                    intent.putExtra("zxingConfig", zxingConfig);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
        return view;
    }

    private void initdata() {
        // The base parameters from DummyData, plus the stored userId and token, are appended to
        // the endpoint by appendParameter, and the request receives both the bare endpoint and the
        // full URL.
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        Map<String, String> stringStringMap = DummyData.getDummyDa();
        stringStringMap.put("userId", PreferenceUtils.getString(getActivity(), "userId"));
        stringStringMap.put("token", PreferenceUtils.getString(getActivity(), "token"));
        Log.d("req", "http://203.0.113.10/app/userinfo");
        String url = MyJsonObjectRequest.appendParameter(getActivity(), "http://203.0.113.10/app/userinfo", stringStringMap);
        MyJsonObjectRequest jsonObjectRequest =
                new MyJsonObjectRequest("http://203.0.113.10/app/userinfo", url, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Volley can deliver this after the fragment is detached; getActivity() is
                        // then null, and the preference and Toast calls below need a context, so
                        // the response is dropped.
                        if (getActivity() == null) return;//页面已离开
                        String sss = response.toString();

                        if (sss == null) {
                            Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                            setinfo();
                        } else {
                            Log.d("个人信息", sss);
                            // The whole JSON is parsed into MyInfoBean; user fields come from
                            // result.user and the two counts from result.
                            MyInfoBean myInfoBean = JsonUtil.json2Bean(sss, MyInfoBean.class);
                            if (myInfoBean.getCode() == 200) {
                                // Numeric fields such as id, summoney and ismember are stored as
                                // strings by concatenation; for example, ismember 1 becomes "1",
                                // which is the value setinfo compares against for the VIP badge.
                                PreferenceUtils.putString(getActivity(), "name", myInfoBean.getResult().getUser().getName());
                                PreferenceUtils.putString(getActivity(), "mobile", myInfoBean.getResult().getUser().getMobile());
                                PreferenceUtils.putString(getActivity(), "boxno", myInfoBean.getResult().getUser().getBoxno());
                                PreferenceUtils.putString(getActivity(), "userId", myInfoBean.getResult().getUser().getId() + "");
                                PreferenceUtils.putString(getActivity(), "xiaoqu", myInfoBean.getResult().getUser().getVillage());
                                PreferenceUtils.putString(getActivity(), "address", myInfoBean.getResult().getUser().getAddress());
                                PreferenceUtils.putString(getActivity(), "amount", myInfoBean.getResult().getUser().getSummoney() + "");
                                PreferenceUtils.putString(getActivity(), "isvip", myInfoBean.getResult().getUser().getIsmember() + "");
                                // Refreshes the header from the values just stored.
                                setinfo();
                                // The markers show only whether something is pending; the counts
                                // themselves are not displayed.
                                if (myInfoBean.getResult().getOrderCount() == 0) {
                                    unOrderTipTV.setVisibility(View.GONE);
                                } else {
                                    unOrderTipTV.setVisibility(View.VISIBLE);
                                }

                                if (myInfoBean.getResult().getUnreadCount() == 0) {
                                    unMessageTipTV.setVisibility(View.GONE);
                                    // The same unread state is posted on the default EventBus as a
                                    // MessageEvent carrying the hide or show word, for subscribers
                                    // elsewhere to act on.
                                    EventBus.getDefault().post(new MessageEvent("隐藏"));
                                } else {
                                    unMessageTipTV.setVisibility(View.VISIBLE);
                                    EventBus.getDefault().post(new MessageEvent("显示"));
                                }
                            } else if (myInfoBean.getCode() == 504) {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                intent.putExtra("relogin", "1");
                                startActivity(intent);
                                getActivity().finish();
                            } else {
                                // For any other code, the server's message text is shown.
                                Toast.makeText(getActivity(), myInfoBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                            // This runs for whatever code came back, so the header reflects the
                            // cached preferences even when the server rejects the call; after a
                            // 200 it repeats the earlier refresh.
                            setinfo();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;//页面已离开
                        Log.d("cuowu", error.toString());
                        Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                        // On a network failure, the header still shows the last cached values.
                        setinfo();
                    }
                });
        // The policy sets a 20-second timeout, zero retries and a backoff multiplier of 0, so a
        // failed call is reported once and not retried.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0.0f));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Reads only preferences, never the response, so it can run the same way after success, error
     * or rejection.
     */
    private void setinfo() {
        String boxno = PreferenceUtils.getString(getActivity(), "boxno");
        String amount = PreferenceUtils.getString(getActivity(), "amount");
        amoutTV.setText(amount);
        boxNoTV.setText("箱号：" + boxno);
        // Only the exact string "1" shows the VIP badge; any other stored value hides it.
        if (PreferenceUtils.getString(getActivity(), "isvip").equals("1")) {
            vipIV.setVisibility(View.VISIBLE);
        } else {
            vipIV.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the views by id and registers this fragment as the click listener for ten rows;
     * onClick needs a case for any id added to this list.
     */
    private void initView(View view) {
        jymxRL = view.findViewById(R.id.wjymx_rl);
        yjfkRL = view.findViewById(R.id.yjfk_rl);
        unOrderTipTV = view.findViewById(R.id.unorder_tip);
        unMessageTipTV = view.findViewById(R.id.unmessage_tip);

        vipIV = view.findViewById(R.id.my_isvip);
        boxNoTV = view.findViewById(R.id.box_no_my);
        amoutTV = view.findViewById(R.id.yue_my);
        saoyisao = view.findViewById(R.id.saoyisao_my);
        rechargeTV = view.findViewById(R.id.recharge_tvaa);

        wwcOrderRL = view.findViewById(R.id.wwcorder_rl);
        lsOrderRL = view.findViewById(R.id.lsorder_rl);
        messageRL = view.findViewById(R.id.message_rl);
        infoRL = view.findViewById(R.id.info_rl);
        syRL = view.findViewById(R.id.sy_rl);
        gywmRL = view.findViewById(R.id.gywm_rl);
        wyhzRL = view.findViewById(R.id.wyhz_rl);

        rechargeTV.setOnClickListener(this);
        wwcOrderRL.setOnClickListener(this);
        lsOrderRL.setOnClickListener(this);
        messageRL.setOnClickListener(this);
        infoRL.setOnClickListener(this);
        jymxRL.setOnClickListener(this);
        yjfkRL.setOnClickListener(this);
        syRL.setOnClickListener(this);
        gywmRL.setOnClickListener(this);
        wyhzRL.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Each id registered in initView maps to one screen; an id without a case does nothing.
        switch (v.getId()) {
            case R.id.recharge_tvaa:
                Intent intent = new Intent(getActivity(), WalletRechargeActivity.class);
                startActivity(intent);
                break;
            case R.id.wwcorder_rl:
                Intent intenta = new Intent(getActivity(), WwcOrderActivity.class);
                startActivity(intenta);
                break;
            case R.id.lsorder_rl:
                Intent intentb = new Intent(getActivity(), LsOrderActivity.class);
                startActivity(intentb);
                break;
            case R.id.message_rl:
                Intent intentc = new Intent(getActivity(), MyMessageActivity.class);
                startActivity(intentc);
                break;
            case R.id.info_rl:
                Intent intentd = new Intent(getActivity(), MyInfoActivity.class);
                startActivity(intentd);

                break;
            case R.id.wjymx_rl:
                Intent intent1 = new Intent(getActivity(), TransactionDetailActivity.class);
                startActivity(intent1);
                break;
            case R.id.sy_rl:
                Intent intente = new Intent(getActivity(), MyIncomeActivity.class);
                startActivity(intente);
                break;
            // The three web-page rows share FeedBackActivity and differ only in their title and
            // url extras.
            case R.id.gywm_rl:
                Intent intentg = new Intent(getActivity(), FeedBackActivity.class);
                intentg.putExtra("title", "关于我们");
                intentg.putExtra("url", "http://mp.company.example/app/index.php?i=8&c=site&a=site&do=detail&id=27");
                startActivity(intentg);
                break;
            case R.id.wyhz_rl:
                Intent intentw = new Intent(getActivity(), FeedBackActivity.class);
                intentw.putExtra("title", "我要合作");
                intentw.putExtra("url", "http://mp.company.example/app/index.php?i=8&c=site&a=site&do=detail&id=4");
                startActivity(intentw);
                break;
            case R.id.yjfk_rl:
                Intent intenty = new Intent(getActivity(), FeedBackActivity.class);
                intenty.putExtra("title", "意见反馈");
                intenty.putExtra("url", "http://viewer.example/k/feedback");
                startActivity(intenty);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that carries no Intent is ignored entirely, including the failure toast below.
        if (data != null) {
            // Only the scan request with RESULT_OK is handled; a non-null result with any other
            // request or result code shows the parse-failure toast.
            if (REQUEST_CODE == requestCode && resultCode == Activity.RESULT_OK) {
//               支付的方法
                if (data != null) {
                    String content = data.getStringExtra("codedContent");
                    // A missing or empty codedContent is dropped without a server call.
                    if (content != null && !content.equals("")) {
                        getData(content);
                    }
                }
            } else {
                Toast.makeText(getActivity(), "解析失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Looks up the scanned text as an order number, with orderno set to the decoded content and
     * page fixed at "0". content is final because the response listener passes it on to
     * OrderPayActivity.
     */
    private void getData(final String content) {
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        Map<String, String> stringStringMap = DummyData.getDummyDa();
        stringStringMap.put("userId", PreferenceUtils.getString(getActivity(), "userId"));
        stringStringMap.put("token", PreferenceUtils.getString(getActivity(), "token"));
        stringStringMap.put("orderno", content);
        stringStringMap.put("page", "0");
        Log.d("req", "http://203.0.113.10/app/orderbranch/list");
        String url = MyJsonObjectRequest.appendParameter(getActivity(), "http://203.0.113.10/app/orderbranch/list", stringStringMap);
        MyJsonObjectRequest jsonObjectRequest =
                new MyJsonObjectRequest("http://203.0.113.10/app/orderbranch/list", url,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // Same detached-fragment guard as in initdata.
                                if (getActivity() == null) return;//页面已离开
                                String sss = response.toString();
                                if (sss == null) {
                                    Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                                } else {
                                    Log.d("订单信息详情参数", sss);
                                    // The order state is read from result.orderinfo; the response
                                    // decides whether payment opens.
                                    OrderDetailBean orderInfoBean = JsonUtil.json2Bean(sss, OrderDetailBean.class);
                                    if (orderInfoBean.getCode() == 200) {
//                                        state  1待支付   3已支付
                                        if (orderInfoBean.getResult().getOrderinfo().getState().equals("1")) {
                                            // The scanned text, not a value from the response,
                                            // becomes the orderNo extra.
                                            Intent intent = new Intent(getActivity(), OrderPayActivity.class);
                                            intent.putExtra("orderNo", content);
                                            startActivity(intent);
                                        } else if (orderInfoBean.getResult().getOrderinfo().getState().equals("3")) {
                                            Toast.makeText(getActivity(), "此订单已支付，谢谢惠顾!", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getActivity(), "订单状态异常，请查看订单!", Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (orderInfoBean.getCode() == 504) {
                                        // Same session handling as in initdata: a new login is
                                        // requested and the host activity finishes.
                                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                                        intent.putExtra("relogin", "1");
                                        startActivity(intent);
                                        getActivity().finish();
                                    } else {
                                        Toast.makeText(getActivity(), orderInfoBean.getMsg(), Toast.LENGTH_SHORT).show();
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
        // Same single-attempt, 20-second policy as the user-info request.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0.0f));
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Camera permission is checked again here instead of reading grantResults, so a refused
        // storage permission alone does not block scanning; for example, granting camera but
        // denying storage still opens the scanner.
        if (100 == requestCode && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            ZxingConfig zxingConfig = new ZxingConfig();
            zxingConfig.setPlayBeep(true);
            zxingConfig.setShake(true);
            zxingConfig.setDecodeBarCode(true);
            zxingConfig.setFullScreenScan(true);
            intent.putExtra("zxingConfig", zxingConfig);
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            // Reached when camera access is still denied, and also for any request code other than
            // 100.
            Toast.makeText(getActivity(), "用户不同意", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches user info every time the fragment resumes, so the balance and markers update
        // after returning from screens such as recharge or payment.
        initdata();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment switched by hide and show gets no onResume, so becoming visible again
        // triggers the same refresh.
        if (!hidden) {
            initdata();
        }
    }
}
