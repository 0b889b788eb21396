/*
 * Shows income entries in a list, each row with its title, formatted creation time and share
 * income prefixed with "+". Rows reuse a ViewHolder stored as the view's tag. Tapping a row opens
 * WebViewActivity with the entry's title, image, id and a resolved page address, all in a Bundle
 * under "bundle".
 */
package com.example.lujun.minuo.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.activity.WebViewActivity;
import com.example.lujun.minuo.activity.bean.IncomeBean;
import com.example.lujun.minuo.activity.utils.DateTimes;

import java.util.List;

public class InComeAdapter extends BaseAdapter {
    private List<IncomeBean.ResultEntity.ContentListEntity> list;
    private Context context;

    public InComeAdapter(List<IncomeBean.ResultEntity.ContentListEntity> list, Context context) {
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

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.income_item_layout, null);
            mViewHolder = new ViewHolder();
            mViewHolder.titleTV = (TextView) convertView.findViewById(R.id.income_title);
            mViewHolder.timeTV = (TextView) convertView.findViewById(R.id.income_time);
            mViewHolder.inComeTV = (TextView) convertView.findViewById(R.id.income_money);
            mViewHolder.tiaozhuanRL = (RelativeLayout) convertView.findViewById(R.id.income_tiaozhuan);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.titleTV.setText(list.get(position).getTitle());
        // The creation date and a full date-time pattern are handed to DateTimes for display
        // formatting.
        mViewHolder.timeTV.setText(DateTimes.formatDisplayTime(list.get(position).getCreateDate(), "yyyy-MM-dd HH:mm:ss"));
        mViewHolder.inComeTV.setText("+" + list.get(position).getShareIncome());
        // Set on every bind, so a recycled row's listener is replaced and acts on its current
        // position.
        mViewHolder.tiaozhuanRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", list.get(position).getTitle());
                bundle.putString("image", list.get(position).getImgurl());
                bundle.putString("id", list.get(position).getId());
                // A non-empty content link is used as is. Otherwise url is used as is when it
                // contains "http" anywhere, or is appended to the fixed host. For example,
                // "a/b.html" becomes the host followed by "a/b.html". On that path url must not be
                // null, since contains is called on it directly.
                if (list.get(position).getContentLinkUrl() != null && !list.get(position).getContentLinkUrl().equals("")) {
                    bundle.putString("webview", list.get(position).getContentLinkUrl());
                } else {
                    if (list.get(position).getUrl().contains("http")) {
                        bundle.putString("webview", list.get(position).getUrl());
                    } else {
                        bundle.putString("webview", "http://203.0.113.10/" + list.get(position).getUrl());
                    }
                }
                intent.putExtra("bundle", bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's three text views and the tappable area, looked up once per inflated row.
     */
    class ViewHolder {
        RelativeLayout tiaozhuanRL;
        TextView titleTV, timeTV, inComeTV;
    }
}
