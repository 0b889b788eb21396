/*
 * Shows the user's income and expense records from the server in a list, with a drop-down menu
 * that reloads the list for one type of record. onCreate binds the views and requests the
 * unfiltered list. Each menu item calls initData again with its own type value and closes the
 * popup. initData shows a progress dialog and posts the saved userId and token with the type. A
 * 200 code replaces the list adapter, while a 504 code opens the login screen and finishes this
 * screen and the main one. showDialog and cancleDialog share the pd field, so this screen never
 * has more than one of its dialogs open.
 */
package com.example.lujun.minuo.activity.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.MainActivity;
import com.example.lujun.minuo.activity.MyApplication;
import com.example.lujun.minuo.activity.adapter.TransactionAdapter;
import com.example.lujun.minuo.activity.bean.TransactionBean;
import com.example.lujun.minuo.activity.utils.DummyData;
import com.example.lujun.minuo.activity.utils.JsonUtil;
import com.example.lujun.minuo.activity.utils.MyJsonObjectRequest;
import com.example.lujun.minuo.activity.utils.NavigationBarUtil;
import com.example.lujun.minuo.activity.utils.PreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class TransactionDetailActivity extends Activity {
    private LinearLayout backLL;
    private ListView mListView;
    private RelativeLayout menuRL;
    private PopupWindow menuPop;
    private View popview;
    private LinearLayout allLL,zhichuLL,shouruLL;
    private ProgressDialog pd;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on devices the utility reports as having a navigation bar.
        if(NavigationBarUtil.hasNavigationBar(this)){
            NavigationBarUtil.initActivity(findViewById(android.R.id.content));
        }
        setContentView(R.layout.transaction_layout);
        initView();
        // The empty type is the same value the allLL item sends; zhichuLL sends "-" and shouruLL
        // sends "+".
        initData("");
    }

    /**
     * Requests the records for one type and fills the list. The type is URL-encoded before it goes
     * into the map, so "+" becomes "%2B", "-" stays "-" and an empty type stays empty.
     */
    private void initData(String type) {
        showDialog();
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        Map<String, String> map = DummyData.getDummyDa();
        // UTF-8 is a charset every Java platform must support, so the catch only prints the trace.
        try {
            map.put("type", URLEncoder.encode(type,"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // userId and token come from preferences written at login; the 504 branch below treats the
        // reply as needing a fresh login.
        map.put("userId", PreferenceUtils.getString(getApplicationContext(), "userId"));
        map.put("token",PreferenceUtils.getString(getApplicationContext(), "token"));
        Log.d("收支明细接口", "http://203.0.113.10/app/payrecord/getDetail");
        String params=MyJsonObjectRequest.appendParameter(getApplicationContext(), "http://203.0.113.10/app/payrecord/getDetail", map);
        MyJsonObjectRequest myJsonObjectRequest = new MyJsonObjectRequest("http://203.0.113.10/app/payrecord/getDetail",
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The dialog is closed first, so it goes away whatever code the reply carries.
                cancleDialog();
                String req = jsonObject.toString();
                if (req == null) {
                    Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("收支明细数据", req);
                    TransactionBean transactionBean = JsonUtil.json2Bean(req, TransactionBean.class);
                    // Only codes 200 and 504 are acted on; any other code leaves the list as it
                    // was and shows no message.
                    if (transactionBean.getCode() == 200) {
                        // A new adapter is built for each reply, so switching the type replaces
                        // the whole list instead of adding to it.
                        TransactionAdapter transactionAdapter = new TransactionAdapter(transactionBean.getResult(), TransactionDetailActivity.this);
                        mListView.setAdapter(transactionAdapter);
                        transactionAdapter.notifyDataSetChanged();
                    }else if (transactionBean.getCode() == 504) {
                        // The login screen receives relogin set to "1"; finishing the main
                        // activity's static instance as well leaves neither screen behind the
                        // login screen.
                        Intent intent = new Intent(TransactionDetailActivity.this, LoginActivity.class);
                        intent.putExtra("relogin", "1");
                        startActivity(intent);
                        finish();
                        MainActivity.instance.finish();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                cancleDialog();
                Log.d("cuowu", volleyError.toString());
                Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
        // A 20000 ms timeout, 0 retries and a 0 backoff multiplier mean the request is sent once
        // and fails after 20 seconds without a reply.
        myJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, 0f));
        requestQueue.add(myJsonObjectRequest);
    }

    /**
     * popview is inflated once here and reused. Each tap on menuRL builds a new PopupWindow around
     * it, and the item listeners dismiss the one built last. That PopupWindow always exists by
     * then, because the items can only be tapped inside a shown popup.
     */
    private void initView() {
        backLL= (LinearLayout) findViewById(R.id.ll_back);
        menuRL = (RelativeLayout) findViewById(R.id.menu_pop_rl);
        mListView = (ListView) findViewById(R.id.transaction_listview);
        popview = LayoutInflater.from(this).inflate(R.layout.menu_pop_layout, null);
        allLL = (LinearLayout) popview.findViewById(R.id.menu_all);
        zhichuLL = (LinearLayout) popview.findViewById(R.id.menu_zhichu);
        shouruLL = (LinearLayout) popview.findViewById(R.id.menu_shouru);
        menuRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuPop = new PopupWindow(popview, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                menuPop.showAsDropDown(menuRL, 0, 0);
            }
        });
        allLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData("");
                menuPop.dismiss();
            }
        });
        zhichuLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData("-");
                menuPop.dismiss();
            }
        });
        shouruLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData("+");
                menuPop.dismiss();
            }
        });
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Closes any earlier dialog before making a new one, so repeated menu taps do not stack
     * dialogs. Touches outside the dialog do not close it, and the cancel listener does nothing.
     */
    private void showDialog() {
        cancleDialog();
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        pd.setMessage("正在加载中");
        pd.show();
    }

    /**
     * Does nothing when pd is null and always leaves pd null, so a second call in a row has no
     * effect. The success path and the error path both call it.
     */
    private void cancleDialog() {
        if (pd != null) {
            if (pd.isShowing()) {
                pd.dismiss();
                pd.cancel();
            }
            pd = null;
        }
    }
}
