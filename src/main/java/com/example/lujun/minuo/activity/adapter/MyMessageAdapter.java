/*
 * Binds message rows: a title, an optional image loaded with Picasso, an unread marker and a
 * formatted creation time. Tapping a row opens WebViewActivity with the title, image, id and a
 * chosen page link in a Bundle under "bundle".
 */
package com.example.lujun.minuo.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.activity.WebViewActivity;
import com.example.lujun.minuo.activity.bean.MessageBean;
import com.example.lujun.minuo.activity.utils.DateTimes;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyMessageAdapter extends BaseAdapter {
    private List<MessageBean.ResultEntity.PageEntity.RowsEntity> mList;
    private Context context;


    /**
     * The list is kept by reference; the adapter never changes it.
     */
    public MyMessageAdapter(List<MessageBean.ResultEntity.PageEntity.RowsEntity> mList, Context context) {
        this.mList = mList;
        this.context = context;

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;

        // Views are found once per inflated row and cached as its tag; recycled rows get every
        // field set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_item_layout, null);
            mViewHolder = new ViewHolder();
            mViewHolder.title = (TextView) convertView.findViewById(R.id.message_info);
            mViewHolder.imageView = (ImageView) convertView.findViewById(R.id.message_image);
            mViewHolder.tiaozhunRL = (RelativeLayout) convertView.findViewById(R.id.message_tiaozhuan);
            mViewHolder.time = (TextView) convertView.findViewById(R.id.message_time);
            mViewHolder.tip = (TextView) convertView.findViewById(R.id.unmessage_tip);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        mViewHolder.title.setText(mList.get(position).getTitle());
        // Picasso only loads when a URL exists; with no URL a recycled row drops the image and any
        // pending load of the message it showed before.
        if (mList.get(position).getImgUrl() != null && !mList.get(position).getImgUrl().equals("")) {
            Picasso.with(context).load(mList.get(position).getImgUrl()).into(mViewHolder.imageView);
        } else {
            Picasso.with(context).cancelRequest(mViewHolder.imageView);
            mViewHolder.imageView.setImageDrawable(null);
        }
        // Only "0" counts as unread. getIsRead must not be null, because equals is called on it.
        if (mList.get(position).getIsRead().equals("0")) {
            mViewHolder.tip.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.tip.setVisibility(View.GONE);
        }
        // createDate must be a numeric string, since Long.parseLong throws NumberFormatException
        // otherwise. The string formatA returns goes to formatDisplayTime with this pattern to
        // produce the shown text.
        String time = DateTimes.formatA(Long.parseLong(mList.get(position).getCreateDate()));
        mViewHolder.time.setText(DateTimes.formatDisplayTime(time, "yyyy-MM-dd HH:mm:ss"));

        mViewHolder.tiaozhunRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", mList.get(position).getTitle());
                bundle.putString("image", mList.get(position).getImgUrl());
                bundle.putString("id", mList.get(position).getId());
                // Link choice: a nonempty contentLinkUrl wins. Next, a url containing "http" is
                // used as is. Any other url is appended to the server base, so getUrl must not be
                // null when contentLinkUrl is empty.
                if (mList.get(position).getContentLinkUrl() != null && !mList.get(position).getContentLinkUrl().equals("")) {
                    bundle.putString("webview", mList.get(position).getContentLinkUrl());
                } else if (mList.get(position).getUrl().contains("http")) {
                    bundle.putString("webview", mList.get(position).getUrl());
                } else {
                    bundle.putString("webview", "http://203.0.113.10/" + mList.get(position).getUrl());
                }

                // The detail screen reads all values from the single extra "bundle".
                intent.putExtra("bundle", bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Row views cached per inflated row as its tag.
     */
    class ViewHolder {
        ImageView imageView;
        TextView title;
        RelativeLayout tiaozhunRL;
        TextView time;
        TextView tip;
    }
}
