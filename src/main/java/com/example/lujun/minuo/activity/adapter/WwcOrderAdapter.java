/*
 * Binds a list of order rows to list items: each item shows up to two Picasso-loaded images, a
 * price, an item count, a formatted creation time and a status label, and tapping its clickable
 * area opens OrderStatusActivity with an OrderExpress built from that row. Child views are looked
 * up once per inflated item and cached in a ViewHolder stored in the view's tag. The adapter keeps
 * the list it was given rather than a copy, and reads it on every call.
 */
package com.example.lujun.minuo.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.activity.OrderStatusActivity;
import com.example.lujun.minuo.activity.bean.OrderExpress;
import com.example.lujun.minuo.activity.bean.OrderListBean;
import com.example.lujun.minuo.activity.utils.DateTimes;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WwcOrderAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference and read on every call, so it must not be null: getCount calls size() on
     * it directly.
     */
    private List<OrderListBean.ResultEntity.RowsEntity> list;

    public WwcOrderAdapter(List<OrderListBean.ResultEntity.RowsEntity> list, Context context) {
        this.list = list;
        this.context = context;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // A recycled convertView already carries its ViewHolder in its tag, set below, so only a
        // fresh view is inflated and searched.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wwcorder_item_layout, null);
            mViewHolder = new ViewHolder();
            mViewHolder.tuAIV = (ImageView) convertView.findViewById(R.id.tupiana);
            mViewHolder.tuBIV = (ImageView) convertView.findViewById(R.id.tupianb);
            mViewHolder.priceTV = (TextView) convertView.findViewById(R.id.wwcorder_price);
            mViewHolder.numTV = (TextView) convertView.findViewById(R.id.wwcorder_num);
            mViewHolder.timeTV = (TextView) convertView.findViewById(R.id.wwcorder_time);
            mViewHolder.statusTV = (TextView) convertView.findViewById(R.id.status);
            mViewHolder.tiaozhuanRL = (RelativeLayout) convertView.findViewById(R.id.ordertzRL);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // An image with no url of its own is cleared, so a recycled row never keeps the pictures
        // of an earlier order.
        if (list.get(position).getUrls() != null && list.get(position).getUrls().size() != 0) {

            // One url fills only the first image; the second is cleared.
            if (list.get(position).getUrls().size() == 1) {

                Picasso.with(context).load(list.get(position).getUrls().get(0)).into(mViewHolder.tuAIV);
                // Cancelling first stops a load still pending for this recycled ImageView from
                // filling it after it is cleared.
                Picasso.with(context).cancelRequest(mViewHolder.tuBIV);
                mViewHolder.tuBIV.setImageDrawable(null);
            } else if (list.get(position).getUrls().size() == 2) {
                Picasso.with(context).load(list.get(position).getUrls().get(0)).into(mViewHolder.tuAIV);
                Picasso.with(context).load(list.get(position).getUrls().get(1)).into(mViewHolder.tuBIV);
            } else {
                // Three or more urls: only the first two are shown, exactly as in the two-url
                // case.
                Picasso.with(context).load(list.get(position).getUrls().get(0)).into(mViewHolder.tuAIV);
                Picasso.with(context).load(list.get(position).getUrls().get(1)).into(mViewHolder.tuBIV);
            }
        } else {
            Picasso.with(context).cancelRequest(mViewHolder.tuAIV);
            mViewHolder.tuAIV.setImageDrawable(null);
            Picasso.with(context).cancelRequest(mViewHolder.tuBIV);
            mViewHolder.tuBIV.setImageDrawable(null);
        }
        // Exactly 0 shows a placeholder instead of a price; otherwise the total is appended, so a
        // total of 12 shows as "¥12".
        if (list.get(position).getTotal() == 0) {
            mViewHolder.priceTV.setText("¥计算中");
        } else {
            mViewHolder.priceTV.setText("¥" + list.get(position).getTotal());
        }

        // A count of 3 shows as "...共3件".
        mViewHolder.numTV.setText("...共" + list.get(position).getCount() + "件");

        // createDate must be a string of decimal digits: Long.parseLong throws
        // NumberFormatException on null or any other text, and the exception leaves getView.
        String time = DateTimes.formatA(Long.parseLong(list.get(position).getCreateDate()));
        mViewHolder.timeTV.setText(DateTimes.formatDisplayTime(time, "yyyy-MM-dd HH:mm:ss"));
        // States "0", "1" and "3" have a status text and color; any other state shows none. A null
        // state throws here.
        if (list.get(position).getState().equals("0")) {
            mViewHolder.statusTV.setText("分拣中");
            mViewHolder.statusTV.setTextColor(Color.parseColor("#01A2F6"));
        } else if (list.get(position).getState().equals("1")) {
            mViewHolder.statusTV.setText("去支付");
            mViewHolder.statusTV.setTextColor(Color.parseColor("#FF0000"));
        } else if (list.get(position).getState().equals("3")) {
            mViewHolder.statusTV.setText("已完成");
            mViewHolder.statusTV.setTextColor(Color.parseColor("#333333"));
        } else {
            // Only the text is cleared; the color left from the state this recycled view last
            // showed stays, unseen while the text is empty.
            mViewHolder.statusTV.setText("");
        }
        // A new listener replaces the previous row's one on every bind; the final position it
        // captures ties the tap to this row.
        mViewHolder.tiaozhuanRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(context, OrderStatusActivity.class);
                OrderExpress mOrderExpress = new OrderExpress();
                // The row is read at click time by position, so if the list changed after binding,
                // the tap uses whatever row now sits at that index.
                mOrderExpress.orderNo = list.get(position).getOrderno();
                mOrderExpress.orderId = list.get(position).getId();
                mOrderExpress.isCuiDan = list.get(position).getFreighttype();
                mOrderExpress.cuidanNum = "" + list.get(position).getReminder();
                mOrderExpress.state = list.get(position).getState();
                mIntent.putExtra("express", mOrderExpress);

                context.startActivity(mIntent);
            }
        });

        return convertView;
    }

    /**
     * Caches the child views of one inflated item, so findViewById runs once per view rather than
     * on every bind.
     */
    class ViewHolder {
        ImageView tuAIV, tuBIV;
        TextView priceTV, numTV, timeTV, statusTV;
        RelativeLayout tiaozhuanRL;
    }
}
