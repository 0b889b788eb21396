/*
 * Shows an order's progress as four steps, plus a button that sends a reminder for the order.
 * initView reads the order passed under the "express" argument and finds the views. initData then
 * styles the steps and decides whether the button is visible and usable, and only after both does
 * onCreateView attach the click listener that calls cuidan. All step styling comes from
 * orderExpress.state, read once when the view is created; the only later change is cuidan greying
 * out the button after a code 200 reply.
 */
package com.example.lujun.minuo.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.example.lujun.minuo.activity.bean.CuidanBean;
import com.example.lujun.minuo.activity.bean.OrderExpress;
import com.example.lujun.minuo.activity.utils.DummyData;
import com.example.lujun.minuo.activity.utils.JsonUtil;
import com.example.lujun.minuo.activity.utils.MyJsonObjectRequest;
import com.example.lujun.minuo.activity.utils.PreferenceUtils;

import java.util.Map;

import org.json.JSONObject;

public class OrderStatusFragment extends Fragment {
    private OrderExpress orderExpress;
    /**
     * Each row of fields is one step: a label recoloured when the step is reached, a view given
     * the huangdian_shape background, and, for all but the last step, a view filled with #ff9a14
     * when the next step is reached too.
     */
    private TextView ddytjTV, ddytjYdTV, ddytjSxTV;
    private TextView fjpszTV, fjpszYdTV, fjpsSxTV;
    private TextView dfkTV, dfkYdTV, dfkSxTV;
    private TextView ddwcTV, ddwcYdTV;
    private TextView cuidanTV;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ddzt_layout, null);
        initView(view);
        initData();
        // A view that initData has disabled ignores taps, so cuidan only runs while the button is
        // enabled.
        cuidanTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cuidan();
            }
        });
        return view;
    }

    /**
     * Sends the reminder for orderNo along with the user id; no token is added here. On code 200
     * the button is greyed out and disabled, the same styling initData applies when cuidanNum is
     * already non-zero, so a second reminder cannot be sent from this screen. Code 504 opens
     * LoginActivity with relogin=1 and finishes the host activity and MainActivity.instance; other
     * codes show the msg.
     */
    private void cuidan() {
        RequestQueue queue = MyApplication.getRequestQueue();
        Map<String, String> params = DummyData.getDummyDa();
        params.put("userId", PreferenceUtils.getString(getActivity(), "userId"));
        params.put("orderno", orderExpress.orderNo);
        Log.d("req", "http://203.0.113.10/app/order/reminder" + params);
        String url = MyJsonObjectRequest.appendParameter(getActivity(), "http://203.0.113.10/app/order/reminder", params);
        MyJsonObjectRequest jsonObjectRequest = new MyJsonObjectRequest("http://203.0.113.10/app/order/reminder",
                url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) return;//页面已离开
                String result = response.toString();
                if (result == null) {
                    Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("催单参数", result);
                    CuidanBean cuidanBean = JsonUtil.json2Bean(result, CuidanBean.class);
                    if (cuidanBean.getCode() == 200) {
                        Toast.makeText(getActivity(), "催单成功", Toast.LENGTH_SHORT).show();
                        cuidanTV.setBackgroundColor(Color.parseColor("#eeeeee"));
                        cuidanTV.setClickable(false);
                        cuidanTV.setEnabled(false);
                    }else if(cuidanBean.getCode()==504){
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("relogin","1");
                        startActivity(intent);
                        getActivity().finish();
                        MainActivity.instance.finish();
                    } else {
                        Toast.makeText(getActivity(), cuidanBean.getMsg(), Toast.LENGTH_SHORT).show();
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
        // Single attempt with a 20-second timeout and no retries, the same policy the other order
        // screens use.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                0));
        queue.add(jsonObjectRequest);
    }

    /**
     * Returns at once for a null or empty state, leaving the button and all steps as the layout
     * defines them.
     */
    private void initData() {
        if (orderExpress.state == null || orderExpress.state.equals("")) {
            return;
        } else {
            // isCuiDan "0" hides the button in every state. Otherwise the button shows only in
            // state "0" and is hidden in all other states. From this point isCuiDan must be
            // non-null.
            if (orderExpress.isCuiDan.equals("0")) {
                cuidanTV.setVisibility(View.GONE);
            } else if (orderExpress.state.equals("0")) {
                cuidanTV.setVisibility(View.VISIBLE);
                // an order that was already reminded cannot be reminded again
                if (orderExpress.cuidanNum != null && !orderExpress.cuidanNum.equals("0") && !orderExpress.cuidanNum.equals("")) {
                    cuidanTV.setBackgroundColor(Color.parseColor("#eeeeee"));
                    cuidanTV.setClickable(false);
                    cuidanTV.setEnabled(false);
                }
            } else {
                cuidanTV.setVisibility(View.GONE);
            }
            // State "0" reaches two steps, "1" reaches three and "3" reaches all four. Each
            // reached step gets its label coloured #ff9a14 and its second view set to
            // huangdian_shape, and the connector between two reached steps is filled. Any other
            // non-empty state, such as "2", leaves the steps unstyled.
            if (orderExpress.state.equals("0")) {
                ddytjTV.setTextColor(Color.parseColor("#ff9a14"));
                ddytjYdTV.setBackgroundResource(R.drawable.huangdian_shape);
                ddytjSxTV.setBackgroundColor(Color.parseColor("#ff9a14"));
                fjpszTV.setTextColor(Color.parseColor("#ff9a14"));
                fjpszYdTV.setBackgroundResource(R.drawable.huangdian_shape);

            } else if (orderExpress.state.equals("1")) {
                ddytjTV.setTextColor(Color.parseColor("#ff9a14"));
                ddytjYdTV.setBackgroundResource(R.drawable.huangdian_shape);
                ddytjSxTV.setBackgroundColor(Color.parseColor("#ff9a14"));

                fjpszTV.setTextColor(Color.parseColor("#ff9a14"));
                fjpszYdTV.setBackgroundResource(R.drawable.huangdian_shape);
                fjpsSxTV.setBackgroundColor(Color.parseColor("#ff9a14"));

                dfkTV.setTextColor(Color.parseColor("#ff9a14"));
                dfkYdTV.setBackgroundResource(R.drawable.huangdian_shape);

            } else if (orderExpress.state.equals("3")) {
                ddytjTV.setTextColor(Color.parseColor("#ff9a14"));
                ddytjYdTV.setBackgroundResource(R.drawable.huangdian_shape);
                ddytjSxTV.setBackgroundColor(Color.parseColor("#ff9a14"));

                fjpszTV.setTextColor(Color.parseColor("#ff9a14"));
                fjpszYdTV.setBackgroundResource(R.drawable.huangdian_shape);
                fjpsSxTV.setBackgroundColor(Color.parseColor("#ff9a14"));

                dfkTV.setTextColor(Color.parseColor("#ff9a14"));
                dfkYdTV.setBackgroundResource(R.drawable.huangdian_shape);
                dfkSxTV.setBackgroundColor(Color.parseColor("#ff9a14"));

                ddwcTV.setTextColor(Color.parseColor("#ff9a14"));
                ddwcYdTV.setBackgroundResource(R.drawable.huangdian_shape);
            }

        }
    }

    /**
     * Must run before initData and cuidan, which both read orderExpress; the "express" argument is
     * required.
     */
    private void initView(View view) {
        orderExpress = (OrderExpress) getArguments().getSerializable("express");
        ddytjTV = (TextView) view.findViewById(R.id.ddtjcg_tv);
        ddytjYdTV = (TextView) view.findViewById(R.id.ddtjcg_yuan);
        ddytjSxTV = (TextView) view.findViewById(R.id.ddtjcg_shuxian);

        fjpszTV = (TextView) view.findViewById(R.id.fjpsz_tv);
        fjpszYdTV = (TextView) view.findViewById(R.id.fjpsz_yuan);
        fjpsSxTV = (TextView) view.findViewById(R.id.fjps_shuxian);

        dfkTV = (TextView) view.findViewById(R.id.dfk_tv);
        dfkYdTV = (TextView) view.findViewById(R.id.dfk_yuan);
        dfkSxTV = (TextView) view.findViewById(R.id.dfk_shuxian);

        ddwcTV = (TextView) view.findViewById(R.id.ddwc_tv);
        ddwcYdTV = (TextView) view.findViewById(R.id.ddwc_yuan);

        cuidanTV = (TextView) view.findViewById(R.id.cuidanTV);

    }
}
