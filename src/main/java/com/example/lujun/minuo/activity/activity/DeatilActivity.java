/*
 * Shows one account record passed in through the starting Intent. onCreate sets the layout, then
 * initView binds the text views, reads six string extras, maps the direction, payment-type and
 * record-type codes to fixed display labels, and wires the back row to finish the activity.
 * Nothing is fetched or stored here. The caller must supply the shouzhi, paytype and type extras,
 * because equals is called on each of them.
 */
package com.example.lujun.minuo.activity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.utils.NavigationBarUtil;

public class DeatilActivity extends Activity {


    private TextView orderTV;
    private TextView shouzhiTV;
    private TextView amountTV;
    private TextView payTypeTV;
    private TextView timeTV;
    private TextView typeTV;
    private LinearLayout backLL;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The navigation-bar check runs before setContentView, so android.R.id.content here is the
        // root content frame that the layout is placed into afterwards.
        if (NavigationBarUtil.hasNavigationBar(this)) {
            NavigationBarUtil.initActivity(findViewById(android.R.id.content));
        }
        setContentView(R.layout.detail_layout);
        initView();
    }
    private void initView() {
        backLL= (LinearLayout) findViewById(R.id.ll_back);
        orderTV= (TextView) findViewById(R.id.deatil_order);
        shouzhiTV= (TextView) findViewById(R.id.deatil_shouzhi);
        amountTV= (TextView) findViewById(R.id.deatil_amount);
        payTypeTV= (TextView) findViewById(R.id.deatil_paytype);
        timeTV= (TextView) findViewById(R.id.deatil_time);
        typeTV= (TextView) findViewById(R.id.deatil_type);
        Intent intent=getIntent();
        String orderNo=intent.getStringExtra("orderNo");
        String paytype=intent.getStringExtra("paytype");
        String type=intent.getStringExtra("type");
        String amount=intent.getStringExtra("amount");
        String shouzhi=intent.getStringExtra("shouzhi");
        String time=intent.getStringExtra("time");
        orderTV.setText(orderNo);
        // Only the exact string "+" selects the first label; any other value, including an empty
        // string, gets the second.
        if (shouzhi.equals("+")){
            shouzhiTV.setText("收入:");
        }else {
            shouzhiTV.setText("支出:");
        }
        // The amount text is shown exactly as passed, with a fixed unit suffix and no number
        // formatting, so "12.5" stays "12.5".
        amountTV.setText(amount+"元");
        // Any payment code other than alipay, wxpay and balance, including an unknown one,
        // displays the fourth, catch-all label.
        if (paytype.equals("alipay")){
            payTypeTV.setText("支付宝");
        }else if (paytype.equals("wxpay")){
            payTypeTV.setText("微信");
        }  else if (paytype.equals("balance")){
            payTypeTV.setText("余额");
        }else {
            payTypeTV.setText("现金");
        }

        // As with payment type, any value besides recharge and shop falls through to the last
        // label.
        if (type.equals("recharge")){
            typeTV.setText("充值");
        }else if (type.equals("shop")){
            typeTV.setText("购物");
        }else {
            typeTV.setText("分享收益");
        }
        timeTV.setText(time);
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
     }
