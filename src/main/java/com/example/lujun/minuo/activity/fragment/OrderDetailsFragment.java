/*
 * Shows one order's details: it reads the order passed in the fragment arguments, loads the
 * order's line items and totals from the server, and lets the user cancel the order or go on to
 * payment. onCreateView fixes the call order: initView runs first because it loads orderExpress,
 * which initData, setClick and cancleOrder read. The remarks request and the detail request are
 * then queued separately and can finish in either order. The parsed detail response is kept in
 * orderDetailBean and shared by setInfo, setListview and the pay button. Each request follows the
 * same Volley pattern: base parameters from DummyData, a single 20-second attempt and a code 200
 * success path; the two order requests also have a 504 path back to login.
 */
package com.example.lujun.minuo.activity.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.MainActivity;
import com.example.lujun.minuo.activity.MyApplication;
import com.example.lujun.minuo.activity.activity.LoginActivity;
import com.example.lujun.minuo.activity.activity.OrderPayActivity;
import com.example.lujun.minuo.activity.adapter.DdbzAdapter;
import com.example.lujun.minuo.activity.adapter.OrderDetailAdapter;
import com.example.lujun.minuo.activity.base.MyListview;
import com.example.lujun.minuo.activity.bean.CancleOrderBean;
import com.example.lujun.minuo.activity.bean.DdbzBean;
import com.example.lujun.minuo.activity.bean.OrderDetailBean;
import com.example.lujun.minuo.activity.bean.OrderExpress;
import com.example.lujun.minuo.activity.utils.DateTimes;
import com.example.lujun.minuo.activity.utils.DummyData;
import com.example.lujun.minuo.activity.utils.JsonUtil;
import com.example.lujun.minuo.activity.utils.MyJsonObjectRequest;
import com.example.lujun.minuo.activity.utils.PreferenceUtils;

import java.util.Map;

import org.json.JSONObject;

public class OrderDetailsFragment extends Fragment{
    /**
     * The order passed in under the "express" argument key; its orderNo, orderId and state drive
     * the detail and cancel requests and the button states.
     */
    private OrderExpress orderExpress;
    private TextView classNumTV,jjfTV,yfkTV,longTimeTV,enterTV, cancleTV;
    private MyListview myListview;
    /**
     * Parsed detail response, null until the first response arrives; the pay button checks it for
     * null and code 200 before it reads the total.
     */
    private OrderDetailBean orderDetailBean;
    /**
     * Created once, from the rows of the first code 200 response; later successful responses reuse
     * it and only call notifyDataSetChanged.
     */
    private OrderDetailAdapter mAdapter;
    /**
     * Rebuilt on every tap of the cancel button.
     */
    private AlertDialog.Builder dialoga;
    /**
     * Follows the same create-once, then notify pattern as mAdapter, for the remarks list.
     */
    private DdbzAdapter ddbzAdapter;
    private MyListview ddbzListView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ddxq_layout,null);
        // initView must come first: it reads orderExpress from the arguments, and initData and the
        // click handlers use that object.
        initView(view);
        getddbeizhu();
        initData();
        setClick();
        return view;

    }

    /**
     * Requests the order's branch list (page 0) with the user id, token and order number. On code
     * 200 it fills the summary labels through setInfo and the item list through setListview; code
     * 504 leads to login, and any other code shows the server's msg.
     */
    private void initData(){
        RequestQueue queue = MyApplication.getRequestQueue();
        Map<String, String> params = DummyData.getDummyDa();
        params.put("userId", PreferenceUtils.getString(getActivity(),"userId"));
        params.put("token", PreferenceUtils.getString(getActivity(),"token"));
        params.put("orderno", orderExpress.orderNo);
        params.put("page", "0");
        // the parameters hold the session token, so only the address is logged
        Log.d("req", "http://203.0.113.10/app/orderbranch/list");
        String url = MyJsonObjectRequest.appendParameter(getActivity(), "http://203.0.113.10/app/orderbranch/list", params);
        MyJsonObjectRequest jsonObjectRequest = new MyJsonObjectRequest("http://203.0.113.10/app/orderbranch/list",
                url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) return;//页面已离开
                String result = response.toString();
                if (result == null) {
                    Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("订单信息详情参数", result);
                    orderDetailBean = JsonUtil.json2Bean(result, OrderDetailBean.class);
                    if (orderDetailBean.getCode() == 200) {
                        setInfo();
                        setListview();
                    }else if(orderDetailBean.getCode()==504){
                        // The 504 path opens LoginActivity with relogin=1 and finishes both the
                        // host activity and MainActivity.instance, so MainActivity.instance must
                        // be set at this point.
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("relogin","1");
                        startActivity(intent);
                        getActivity().finish();
                        MainActivity.instance.finish();
                    } else {
                        Toast.makeText(getActivity(), orderDetailBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) return;//页面已离开
                Log.d("cuowu", volleyError.toString());
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();

            }
        });
        // A 20000 ms timeout, zero retries and a zero backoff multiplier: the request is tried
        // once and ends in onErrorResponse if no reply comes within 20 seconds.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                0));
        queue.add(jsonObjectRequest);

    }

    /**
     * Only called after a code 200 response, so the rows come from a successful body.
     */
    private void setListview(){
        if(mAdapter==null){
            mAdapter = new OrderDetailAdapter(getActivity(),orderDetailBean.getResult().getPage().getRows(),orderExpress);
            myListview.setAdapter(mAdapter);
        }else{
            mAdapter.notifyDataSetChanged();
        }
    }
    /**
     * The cancel tap sends the request only after the user confirms in the dialog; the negative
     * button just closes the dialog.
     */
    private void setClick(){
        cancleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialoga = new AlertDialog.Builder(getActivity());
                dialoga.setMessage("您确定取消该订单吗？");
                dialoga.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cancleOrder();
                    }
                });
                dialoga.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                dialoga.show();

            }
        });
        enterTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to payment with the order number; the host activity is finished, so leaving
                // payment does not return to this screen.
                Intent intent=new Intent(getActivity(), OrderPayActivity.class);
                intent.putExtra("orderNo",orderExpress.orderNo);
                if (orderDetailBean != null && orderDetailBean.getCode() == 200) {//详情未到时由支付页自己取金额
                    intent.putExtra("money",orderDetailBean.getResult().getOrderinfo().getTotal()+"");
                }
                startActivity(intent);
                getActivity().finish();
            }
        });

    }

    /**
     * Sends the order's orderId, not its orderNo, as the ids parameter. Code 200 shows a success
     * toast and finishes the host activity, 504 takes the same relogin path as initData, and any
     * other code shows the server's msg.
     */
    private void cancleOrder(){
        RequestQueue queue = MyApplication.getRequestQueue();
        Map<String, String> params = DummyData.getDummyDa();
        params.put("userId", PreferenceUtils.getString(getActivity(),"userId"));
        params.put("ids", orderExpress.orderId);
        Log.d("取消订单接口", "http://203.0.113.10/app/order/batchRemove"+params);
        String url = MyJsonObjectRequest.appendParameter(getActivity(), "http://203.0.113.10/app/order/batchRemove", params);
        MyJsonObjectRequest jsonObjectRequest = new MyJsonObjectRequest("http://203.0.113.10/app/order/batchRemove",
                url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) return;//页面已离开
                String result = response.toString();
                if (result == null) {
                    Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("取消订单返回参数", result);
                    CancleOrderBean cancleOrderBean = JsonUtil.json2Bean(result, CancleOrderBean.class);
                    if (cancleOrderBean.getCode() == 200) {
                        Toast.makeText(getActivity(), "取消订单成功", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }else if(cancleOrderBean.getCode()==504){
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("relogin","1");
                        startActivity(intent);
                        getActivity().finish();
                        MainActivity.instance.finish();
                    } else {
                        Toast.makeText(getActivity(), cancleOrderBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) return;//页面已离开
                Log.d("cuowu", volleyError.toString());
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();

            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                0));
        queue.add(jsonObjectRequest);
    }

    /**
     * The "express" argument must be present and its state non-null, because the state is compared
     * below without a null check.
     */
    private void initView(View view){
        orderExpress= (OrderExpress) getArguments().getSerializable("express");
        classNumTV= (TextView) view.findViewById(R.id.ddxq_plzs_tv);
        jjfTV= (TextView) view.findViewById(R.id.ddxq_jjf);
        myListview= (MyListview) view.findViewById(R.id.ddxq_listview);
        yfkTV= (TextView) view.findViewById(R.id.yfk);
        longTimeTV= (TextView) view.findViewById(R.id.ddxq_longtime_tv);
        cancleTV= (TextView) view.findViewById(R.id.mTextQuxiao);
        enterTV= (TextView) view.findViewById(R.id.mTextTijiao);
        ddbzListView= (MyListview) view.findViewById(R.id.ddxq_bz_listview);
        // State "1" is the only state that enables the pay button and disables the cancel button.
        // In every other state the cancel button keeps the enabled state the layout gives it.
        if(orderExpress.state.equals("1")){
            enterTV.setEnabled(true);
        }else{
            enterTV.setEnabled(false);
        }
        if(orderExpress.state.equals("1")){
            cancleTV.setEnabled(false);
        }
    }
    /**
     * Fills the amount, category count, delivery fee and delivery-time labels from
     * orderDetailBean; it is called only on code 200.
     */
    private void setInfo(){
        // The amount is shown only in state "1" with a non-zero total; every other case shows
        // "计算中". For example, state "1" with total 12.5 shows "12.5", while a total of exactly 0.0
        // (== is an exact double comparison) shows "计算中".
        if(orderExpress.state.equals("1")){
            if(orderDetailBean.getResult().getOrderinfo().getTotal()==0.00){
                yfkTV.setText("计算中");
            }else{
                yfkTV.setText(orderDetailBean.getResult().getOrderinfo().getTotal()+"");
            }

        }else{
            yfkTV.setText("计算中");
        }
        classNumTV.setText("品类总数："+orderDetailBean.getResult().getPage().getTotal());
        // Only an exact zero freight changes jjfTV; any other freight leaves the layout's own text
        // in place.
        if(orderDetailBean.getResult().getOrderinfo().getFreight()==0.00){
            jjfTV.setText("免费配送");
        }

        // Without a creation date, the time label is set only for non-zero freight. The early
        // return skips the date checks, so with zero freight the label keeps its previous text.
        if(orderDetailBean.getResult().getOrderinfo().getCreateDate()==null || orderDetailBean.getResult().getOrderinfo().getCreateDate().equals("")){
            if(orderDetailBean.getResult().getOrderinfo().getFreight()!=0.00){
                longTimeTV.setText("30分钟左右送达");
            }
            return;
        }

        // Decision order: a date that is not today gives "请及时付款". Today with non-zero freight
        // gives the 30-minute text at any hour. Today with zero freight takes the first DateTimes
        // check that matches, isBelongA (11:30 text) then isBelongB (17:00 text), else "--". For
        // example, freight 0, created today, isBelongA false and isBelongB true gives "当日17:00送达".
        if(DateTimes.isToday(orderDetailBean.getResult().getOrderinfo().getCreateDate())){
            if(orderDetailBean.getResult().getOrderinfo().getFreight()!=0.00){
                longTimeTV.setText("30分钟左右送达");
            }else if(DateTimes.isBelongA(orderDetailBean.getResult().getOrderinfo().getCreateDate())){
                longTimeTV.setText("当日11:30送达");
            }else if(DateTimes.isBelongB(orderDetailBean.getResult().getOrderinfo().getCreateDate())){
                longTimeTV.setText("当日17:00送达");
            }else{
                longTimeTV.setText("--");
            }

        }  else{
            longTimeTV.setText("请及时付款");
        }

    }
    /**
     * Loads order remark entries using only the DummyData parameters, with no user id or token,
     * and shows them in ddbzListView. There is no 504 branch, so any non-200 code just shows the
     * msg.
     */
    private void getddbeizhu(){
        RequestQueue queue = MyApplication.getRequestQueue();
        Map<String, String> params = DummyData.getDummyDa();
        Log.d("req", "http://203.0.113.10/app/dict/getOrdRemarks"+params);
        String url = MyJsonObjectRequest.appendParameter(getActivity(), "http://203.0.113.10/app/dict/getOrdRemarks", params);
        MyJsonObjectRequest jsonObjectRequest = new MyJsonObjectRequest("http://203.0.113.10/app/dict/getOrdRemarks",
                url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) return;//页面已离开
                String result = response.toString();
                if (result == null) {
                    Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("订单备注", result);
                    DdbzBean dingdanBean= JsonUtil.json2Bean(result,DdbzBean.class);
                    if (dingdanBean.getCode() == 200) {
                        // An empty result list leaves ddbzListView without an adapter.
                        if(dingdanBean.getResult().size()!=0){
                            // The adapter is built once with this response's list; a later
                            // successful response only notifies it.
                            if(ddbzAdapter==null){
                                ddbzAdapter = new DdbzAdapter(dingdanBean.getResult(),getActivity());
                                ddbzListView.setAdapter(ddbzAdapter);
                            }else{
                                ddbzAdapter.notifyDataSetChanged();
                            }

                        }

                    }else{
                        Toast.makeText(getActivity(), dingdanBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) return;//页面已离开
                Log.d("cuowu", volleyError.toString());
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();

            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                0));
        queue.add(jsonObjectRequest);

    }
}
