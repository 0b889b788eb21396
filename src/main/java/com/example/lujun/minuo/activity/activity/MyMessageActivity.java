/*
 * Loads the user's notification list from the server, sorts it newest first and shows it, with an
 * empty-state layout when there is nothing to show or the request fails. initData opens a progress
 * dialog and queues a Volley request with page and type set to "0" plus the stored userId and
 * token. Every branch of the response and error listeners closes that dialog through cancleDialog.
 * onCreate and onResume both call initData, so opening the screen sends the request twice and each
 * return sends it again. showDialog closes any dialog already open, and each successful response
 * builds a fresh adapter.
 */
package com.example.lujun.minuo.activity.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.MainActivity;
import com.example.lujun.minuo.activity.MyApplication;
import com.example.lujun.minuo.activity.adapter.MyMessageAdapter;
import com.example.lujun.minuo.activity.bean.MessageBean;
import com.example.lujun.minuo.activity.utils.DateTimes;
import com.example.lujun.minuo.activity.utils.DummyData;
import com.example.lujun.minuo.activity.utils.JsonUtil;
import com.example.lujun.minuo.activity.utils.MyJsonObjectRequest;
import com.example.lujun.minuo.activity.utils.NavigationBarUtil;
import com.example.lujun.minuo.activity.utils.PreferenceUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的消息
 */

public class MyMessageActivity extends Activity {

    private LinearLayout backLL;
    private ListView mListView;
    /**
     * Empty-state view: hidden in initView, then shown with the list hidden when the result is
     * empty or any failure occurs.
     */
    private LinearLayout emptyLL;
    private MyMessageAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NavigationBarUtil.hasNavigationBar(this)) {
            NavigationBarUtil.initActivity(this.findViewById(android.R.id.content));//初始化
        }
        setContentView(R.layout.activity_message_layout);
        initView();
        initData();
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        showDialog();
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = "http://203.0.113.10/app/notify/list";
        Map<String, String> map = DummyData.getDummyDa();
        map.put("page", "0");
        map.put("type", "0");
        map.put("userId", PreferenceUtils.getString(getApplicationContext(), "userId"));
        map.put("token", PreferenceUtils.getString(getApplicationContext(), "token"));
        Log.d("req",url);
        String url2 = MyJsonObjectRequest.appendParameter(getApplicationContext(), url, map);
        MyJsonObjectRequest objectRequest = new MyJsonObjectRequest(url, url2, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject s) {
                String result = s.toString();
                if (null == result) {
                    cancleDialog();
                    Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                    emptyLL.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    Log.d("我的消息列表", result);
                    MessageBean messBean = JsonUtil.json2Bean(result, MessageBean.class);
                    if (messBean.getCode() == 200) {
                        // A null or empty rows list counts as no messages: the dialog closes, the
                        // empty view shows and the list hides.
                        if (messBean.getResult().getPage().getRows()==null||messBean.getResult().getPage().getRows().size() == 0) {
                            cancleDialog();
                            emptyLL.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            List<MessageBean.ResultEntity.PageEntity.RowsEntity>list =  messBean.getResult().getPage().getRows();
                            // Each createDate is parsed with the pattern yyyy-MM-dd HH:mm:ss into
                            // a long by DateTimes.toLong and written back as its decimal string.
                            // The comparator below needs this, since Long.parseLong would throw on
                            // the date text, so this loop must run before the sort.
                            for (int i = 0; i < list.size(); i++) {
                               long time =  DateTimes.toLong(messBean.getResult().getPage().getRows().get(i).getCreateDate(),"yyyy-MM-dd HH:mm:ss");
                                list.get(i).setCreateDate(time + "");
                            }
                            // newest first
                            Comparator<MessageBean.ResultEntity.PageEntity.RowsEntity> comparator = new Comparator<MessageBean.ResultEntity.PageEntity.RowsEntity>() {

                                // Descending by time: if s1 holds 1000 and s2 holds 500 it returns
                                // -1, so s1 sorts first. Equal times return 0, and
                                // Collections.sort is stable, so equal rows keep their server
                                // order.
                                @Override
                                public int compare(MessageBean.ResultEntity.PageEntity.RowsEntity s1, MessageBean.ResultEntity.PageEntity.RowsEntity s2) {
                                    long timea = Long.parseLong(s1.getCreateDate());
                                    long timeb = Long.parseLong(s2.getCreateDate());
                                    if (timea > timeb) {
                                        return -1;
                                    } else if (timea < timeb) {
                                        return 1;
                                    } else {
                                        return 0;
                                    }
                                }
                            };
                            Collections.sort(list,comparator);
                            // list is the same object getRows() returns, so the adapter receives
                            // the sorted rows, whose createDate now holds the parsed long values
                            // as strings rather than the server's date text.
                            adapter = new MyMessageAdapter(messBean.getResult().getPage().getRows(), MyMessageActivity.this);
                            mListView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            cancleDialog();
                        }
                    } else if (messBean.getCode() == 504) {
                        // 504 closes the dialog, opens LoginActivity with relogin set to "1", and
                        // finishes both this screen and the main screen through MainActivity's
                        // static instance.
                        cancleDialog();
                        Intent intent = new Intent(MyMessageActivity.this, LoginActivity.class);
                        intent.putExtra("relogin", "1");
                        startActivity(intent);
                        finish();
                        MainActivity.instance.finish();
                    } else {
                        cancleDialog();
                        Toast.makeText(getApplicationContext(), messBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure shows the empty view in place of the list, so an earlier list
                // is hidden as well.
                cancleDialog();
                Log.d("cuowu", volleyError.toString());
                emptyLL.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });

        objectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0.0f));
        queue.add(objectRequest);
    }

    private void initView() {
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        emptyLL = (LinearLayout) findViewById(R.id.empty_view);
        emptyLL.setVisibility(View.GONE);
        mListView = (ListView) findViewById(R.id.message_listView);
    }

    /**
     * The progress dialog now open, or null; showDialog and cancleDialog keep at most one at a
     * time.
     */
    private ProgressDialog pd;

    /**
     * Closes any previous dialog first, so a second initData call cannot leave an earlier dialog
     * on screen. A touch outside does not cancel the dialog, and the cancel listener does nothing.
     */
    private void showDialog() {
        cancleDialog();

        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        pd.setMessage("正在加载中");
        pd.show();
    }

    /**
     * Can be called when no dialog exists; it dismisses a dialog that is showing and always resets
     * pd to null, so later calls do nothing.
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

    /**
     * Also runs right after onCreate on first display, so initData fires here too, and the list
     * reloads on every return to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }
}
