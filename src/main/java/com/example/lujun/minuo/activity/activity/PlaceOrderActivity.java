/*
 * Shows the cart rows stored through UserDao, loads a list of order remarks from the server, lets
 * the user pick one of two delivery options, and submits the order. onCreate finds the views and
 * presets the delivery flags through getTime, then initData fills the cart list and starts the
 * remark request. The flags cgpsBL and jjpsBL hold the chosen option, while timeBL, cgtimeBL and
 * jjtimeBL decide which option taps are honoured. tjdd joins shop ids and buy counts into comma
 * lists and posts them with the stored userId and token. On code 200 it clears the cart and opens
 * OrderStatusActivity, and on 504 it sends the user to LoginActivity.
 */
package com.example.lujun.minuo.activity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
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
import com.example.lujun.minuo.activity.MainActivity;
import com.example.lujun.minuo.activity.MyApplication;
import com.example.lujun.minuo.activity.adapter.DdbzAdapter;
import com.example.lujun.minuo.activity.adapter.OrderAdapter;
import com.example.lujun.minuo.activity.base.MyListview;
import com.example.lujun.minuo.activity.bean.DdbzBean;
import com.example.lujun.minuo.activity.bean.OrderExpress;
import com.example.lujun.minuo.activity.bean.TjddBean;
import com.example.lujun.minuo.activity.db.UserDao;
import com.example.lujun.minuo.activity.dbbean.UserBean;
import com.example.lujun.minuo.activity.jupsh.Logger;
import com.example.lujun.minuo.activity.utils.DateTimes;
import com.example.lujun.minuo.activity.utils.DummyData;
import com.example.lujun.minuo.activity.utils.JsonUtil;
import com.example.lujun.minuo.activity.utils.MyJsonObjectRequest;
import com.example.lujun.minuo.activity.utils.NavigationBarUtil;
import com.example.lujun.minuo.activity.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//提交订单
public class PlaceOrderActivity extends Activity implements View.OnClickListener{

    private ImageView back;

    private ImageView cgpsIV,jjpsIV;
    private RelativeLayout infoRL,cgpsRL,jjpsRL;
    /**
     * cgpsBL and jjpsBL are the selected option, and the toggles in onClick keep at most one of
     * them true. timeBL is true only when neither delivery window is open, and cgtimeBL and
     * jjtimeBL say whether each option's window is open; all three are set only by getTime.
     */
    private boolean cgpsBL=false,jjpsBL=false,timeBL=false,cgtimeBL=false,jjtimeBL=false;

    private TextView plzsTV,boxNoTV,nameTV,phoneTV,cancelTV,tijiaoTV;
    private AlertDialog.Builder dialoga;
    /**
     * Replaced by the DAO result in initData; tjdd reads it again at submit time, so the order
     * holds the rows loaded when the screen opened.
     */
    private List<UserBean> mList = new ArrayList<>();
    private MyListview ddxqLV;//订单详情
    private MyListview ddbz_listview;//订单备注
    private OrderAdapter adapter;
    private DdbzAdapter mAdapter;
    private LinearLayout delShopCar;

    /**
     * Parallel lists where index i holds the shop id and the buy count of the same cart row; tjdd
     * clears them first so a repeated submit does not append duplicates.
     */
    private List<String> listGoods = new ArrayList<>();
    private List<String> listNums = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The navigation bar check runs before the layout is inflated.
        if (NavigationBarUtil.hasNavigationBar(this)) {
            NavigationBarUtil.initActivity(findViewById(android.R.id.content));
        }
        setContentView(R.layout.activity_tjdd_layout);
        // initView must run before initData, because initData writes to plzsTV and ddxqLV, which
        // initView looks up.
        initView();
        initData();
    }

    private void initData() {
        UserDao userDao = new UserDao(getApplicationContext());
        mList = userDao.selectAll();
        // With an empty cart no adapter is attached, but the count label below still shows 0.
        if (mList.size() != 0){
            Log.d("listsize-------",""+mList.size());
            //订单详情
            adapter = new OrderAdapter(mList,getApplicationContext());
            ddxqLV.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        plzsTV.setText("品类总数:"+mList.size());

        // The remark request is asynchronous, so the cart list is already on screen while it is in
        // flight.
        getddbeizhu();
    }

    //订单备注
    private void getddbeizhu() {
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        // The base parameter map is signed into a query string by appendParameter together with
        // the request URL.
        Map<String, String> map = DummyData.getDummyDa();
        Log.d("req", "http://203.0.113.10/app/dict/getOrdRemarks" + map);
        String params = MyJsonObjectRequest.appendParameter(getApplicationContext(), "http://203.0.113.10/app/dict/getOrdRemarks", map);

        MyJsonObjectRequest myJsonObjectRequest = new MyJsonObjectRequest("http://203.0.113.10/app/dict/getOrdRemarks", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                String json = jsonObject.toString();
                if (json == null) {
                    Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("订单备注", json);
                    DdbzBean bean = JsonUtil.json2Bean(json, DdbzBean.class);
                    // Only code 200 with a non-empty result builds the remark adapter; any other
                    // code shows the server's message, and an empty result leaves the list blank.
                    if (bean.getCode() == 200) {
                        if (bean.getResult().size() != 0) {
                            // getddbeizhu runs once per onCreate, so the adapter is normally null
                            // here; if it already exists, only a refresh is signalled and the new
                            // result list is not passed to it.
                            if (mAdapter == null) {
                                mAdapter = new DdbzAdapter(bean.getResult(), getApplicationContext());
                                ddbz_listview.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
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
        // A 20-second timeout with zero retries and a zero backoff multiplier, so a timeout goes
        // straight to the error listener instead of being sent again.
        myJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0));
        requestQueue.add(myJsonObjectRequest);
    }

    private void initView() {
        plzsTV = (TextView) findViewById(R.id.plzs_tv);
        boxNoTV = (TextView) findViewById(R.id.tjdd_boxno);
        nameTV = (TextView) findViewById(R.id.tjdd_name);
        phoneTV = (TextView) findViewById(R.id._tjdd_phone);
        infoRL = (RelativeLayout) findViewById(R.id.tjdd_info_rl);
        cgpsRL = (RelativeLayout) findViewById(R.id.tjdd_cgps_rl);
        jjpsRL = (RelativeLayout) findViewById(R.id.tjdd_jjps_rl);
        cgpsIV = (ImageView) findViewById(R.id.tjdd_cgps_iv);
        jjpsIV = (ImageView) findViewById(R.id.tjdd_jjps_iv);
        ddxqLV = (MyListview) findViewById(R.id.ddxq_listview);
        ddbz_listview = (MyListview) findViewById(R.id.ddbz_listview);
        cancelTV = (TextView) findViewById(R.id.mTextQuxiao);
        tijiaoTV = (TextView) findViewById(R.id.mTextTijiao);
        delShopCar = (LinearLayout) findViewById(R.id.del_lin);
        back = (ImageView) findViewById(R.id.search_back);
        back.setOnClickListener(this);
        delShopCar.setOnClickListener(this);
        infoRL.setOnClickListener(this);
        cgpsRL.setOnClickListener(this);
        jjpsRL.setOnClickListener(this);
        tijiaoTV.setOnClickListener(this);
        cancelTV.setOnClickListener(this);
        // Called last because it writes to cgpsIV, jjpsIV and tijiaoTV, which must already be
        // found.
        getTime();
    }

    //配送方式
    private void getTime(){
        // Inside the normal window the first option is preselected and both windows count as open,
        // so the user may switch freely between the two options.
        if (DateTimes.isBelongpt()) {//如果是普通送货时间
            cgpsIV.setImageResource(R.mipmap.xuanzhong);
            cgpsBL = true;
            jjpsIV.setImageResource(R.mipmap.weixuanzhong);
            jjpsBL = false;
            timeBL = false;
            cgtimeBL = true;
            jjtimeBL = true;
        } else {//如果是加急
            // Inside the urgent window only, the second option is preselected; cgtimeBL keeps its
            // default false, so tapping the first option shows a hint instead of selecting it.
            if (DateTimes.isBelongjj()) {//如果加急时间段
                cgpsIV.setImageResource(R.mipmap.weixuanzhong);
                cgpsBL = false;
                jjpsIV.setImageResource(R.mipmap.xuanzhong);
                jjpsBL = true;
                timeBL = false;
                jjtimeBL = true;
            } else {
                //不在配送时间   常规和加急都是灰色不能选择
                cgpsIV.setImageResource(R.mipmap.weixuanzhong);
                cgpsBL = false;
                jjpsIV.setImageResource(R.mipmap.weixuanzhong);
                jjpsBL = false;
                // timeBL blocks both option toggles in onClick. Because getTime runs only from
                // onCreate, these flags reflect the clock when the screen opened, not when the
                // order is submitted.
                timeBL = true;
                //提交订单按钮置灰
                tijiaoTV.setEnabled(false);
                tijiaoTV.setClickable(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                finish();
                break;
            // After confirmation every cart row is removed through userDao.deleted() and the
            // screen closes; cancelling only dismisses the dialog.
            case R.id.del_lin:
                dialoga = new AlertDialog.Builder(this);
                dialoga.setMessage("您确定删除购物车的商品吗？");
                dialoga.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        UserDao userDao = new UserDao(getApplicationContext());
                        userDao.deleted();
                        finish();
                    }
                });
                dialoga.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialoga.show();
                break;
            case R.id.tjdd_info_rl:
                Intent intentd = new Intent(getApplicationContext(), MyInfoActivity.class);
                startActivity(intentd);
                break;
            // Three gates in order: closed hours block the tap, then the urgent-only window blocks
            // it, otherwise the option toggles. Selecting it clears the other option, and tapping
            // it while selected leaves none chosen, which tjdd then rejects.
            case R.id.tjdd_cgps_rl:
                if (timeBL) {
                    Toast.makeText(this, "工作人员已下班，谢谢支持！", Toast.LENGTH_SHORT).show();
                } else {
                    if (!cgtimeBL && jjtimeBL) {
                        Toast.makeText(this, "未在常规配送时间段内，请选择加急配送", Toast.LENGTH_SHORT).show();
                    } else {
                        if (cgpsBL) {
                            cgpsIV.setImageResource(R.mipmap.weixuanzhong);
                            cgpsBL = false;
                        } else {
                            cgpsIV.setImageResource(R.mipmap.xuanzhong);
                            cgpsBL = true;
                            jjpsIV.setImageResource(R.mipmap.weixuanzhong);
                            jjpsBL = false;
                        }
                    }
                }
                break;
            // Mirrors the first option's toggle but checks only jjtimeBL, which getTime sets in
            // both delivery windows.
            case R.id.tjdd_jjps_rl:
                if (timeBL) {
                    Toast.makeText(this, "工作人员已下班，谢谢支持！", Toast.LENGTH_SHORT).show();
                } else {
                    if (!jjtimeBL) {
                        Toast.makeText(this, "工作人员已下班，谢谢支持！", Toast.LENGTH_SHORT).show();
                    } else {
                        if (jjpsBL) {
                            jjpsIV.setImageResource(R.mipmap.weixuanzhong);
                            jjpsBL = false;
                        } else {
                            jjpsIV.setImageResource(R.mipmap.xuanzhong);
                            jjpsBL = true;
                            cgpsIV.setImageResource(R.mipmap.weixuanzhong);
                            cgpsBL = false;
                        }
                    }
                }
                break;
            // The button is disabled before tjdd so that double taps cannot queue two orders; tjdd
            // re-enables it on each validation failure and in both network callbacks.
            case R.id.mTextTijiao:
                tijiaoTV.setEnabled(false);
                tijiaoTV.setClickable(false);
                tjdd();
                break;
            case R.id.mTextQuxiao:
                finish();
                break;
        }
    }

    private void tjdd() {
        Logger.d("提交几次","1111");
        listGoods.clear();
        listNums.clear();
        // Neither option chosen, for example after deselecting the preselected one, stops the
        // submit before any request is built.
        if (!cgpsBL && !jjpsBL){
            Toast.makeText(getApplicationContext(),"请选择配送方式",Toast.LENGTH_SHORT).show();
            tijiaoTV.setEnabled(true);
            tijiaoTV.setClickable(true);
            return;
        }
        if (mList.size() == 0){
            Toast.makeText(getApplicationContext(),"请您选择商品后再进行操作",Toast.LENGTH_SHORT).show();
            tijiaoTV.setEnabled(true);
            tijiaoTV.setClickable(true);
            return;
        }

        // Builds the two lists in cart order, so the nth id and the nth count belong together on
        // the server side.
        for (int i = 0;i<mList.size();i++){
            listGoods.add(mList.get(i).getShopId());
            listNums.add(""+mList.get(i).getBuyCount());
        }

        // Each element gets a leading comma and substring(1) drops the first one: ids "a","b"
        // become ",a,b" and then "a,b", and counts 3,1 become "3,1". The empty-cart check above
        // guarantees at least one element, so substring(1) always has a comma to drop.
        StringBuilder sb = new StringBuilder();
        for (String str:listGoods){
            sb.append(","+str);
        }
        StringBuilder nb = new StringBuilder();
        for (String sr:listNums){
            nb.append(","+sr);
        }
        String goodisds = sb.toString();
        String goodis = goodisds.substring(1,goodisds.length());
        String numisds = nb.toString();
        String numis = numisds.substring(1,numisds.length());

        RequestQueue requestQueue = MyApplication.getRequestQueue();
        Map<String, String> map = DummyData.getDummyDa();
        map.put("userId",PreferenceUtils.getString(getApplicationContext(),"userId"));
        map.put("token",PreferenceUtils.getString(getApplicationContext(),"token"));
        map.put("goodIds",goodis);
        map.put("counts",numis);
        // Reaching this point means at least one flag is true, so the else branch stands for the
        // second option: "0" for cgpsBL, "1" for jjpsBL.
        if (cgpsBL){
            map.put("sendType","0");
        }else {
            map.put("sendType","1");
        }
        Log.d("req", "http://203.0.113.10/app/order/save");
        String params = MyJsonObjectRequest.appendParameter(getApplicationContext(), "http://203.0.113.10/app/order/save", map);

        MyJsonObjectRequest myJsonObjectRequest = new MyJsonObjectRequest("http://203.0.113.10/app/order/save", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Re-enabled before parsing so that the button is usable again whatever code the
                // server returns.
                tijiaoTV.setEnabled(true);
                tijiaoTV.setClickable(true);
                String json = jsonObject.toString();
                if (json == null) {
                    Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("提交订单参数", json);
                    TjddBean bean = JsonUtil.json2Bean(json, TjddBean.class);
                    // On success the local cart is cleared first, then the order number, id,
                    // freight type, reminder count and state from the result are copied into
                    // OrderExpress and passed under the key "express".
                    if (bean.getCode() == 200) {
                        UserDao userDao = new UserDao(getApplicationContext());
                        userDao.deleted();
                        Intent intent = new Intent(getApplicationContext(), OrderStatusActivity.class);
                        final OrderExpress orderExpress = new OrderExpress();
                        orderExpress.orderNo = bean.getResult().getOrderno();
                        orderExpress.orderId = bean.getResult().getId();
                        orderExpress.isCuiDan = bean.getResult().getFreighttype();
                        orderExpress.cuidanNum = bean.getResult().getReminder();
                        orderExpress.state = bean.getResult().getState();
                        intent.putExtra("express",orderExpress);
                        startActivity(intent);
                        finish();
                    }else if (bean.getCode() ==504){
                        Intent intent = new Intent(PlaceOrderActivity.this,LoginActivity.class);
                        intent.putExtra("relogin","1");
                        startActivity(intent);
                        finish();
                        MainActivity.instance.finish();
                    } else {
                        Toast.makeText(getApplicationContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("cuowu", volleyError.toString());
                tijiaoTV.setEnabled(true);
                tijiaoTV.setClickable(true);
                Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
        // Same no-retry policy as the remark request, so a timed-out submit is never resent
        // automatically.
        myJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0));
        requestQueue.add(myJsonObjectRequest);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Drops only the builder reference; each tap on del_lin creates a fresh builder.
        dialoga = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume rather than in onCreate, so preference values saved while
        // another screen, such as MyInfoActivity, was in front appear when the user comes back.
        boxNoTV.setText("自提箱号:"+PreferenceUtils.getString(getApplicationContext(),"boxno"));
        nameTV.setText("姓名:"+PreferenceUtils.getString(getApplicationContext(),"name"));
        phoneTV.setText("电话:"+PreferenceUtils.getString(getApplicationContext(),"mobile"));
    }


}
