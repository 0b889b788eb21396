/*
 * Binds a list of advert result entries to the rows of a list view. Each inflated row keeps its
 * child views in a holder stored as the view's tag, so the lookups run once per inflated row.
 * getView fills in the title, the formatted create date and an image loaded by Picasso. It then
 * shows or hides labels by the entry's type and attaches a click handler. That handler opens
 * WebViewActivity with the entry's title, image, id and a chosen web address. Entries are read
 * from the caller's list on every call, so changes to that list show on the next bind.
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
import com.example.lujun.minuo.activity.bean.AdvertBean;
import com.example.lujun.minuo.activity.utils.DateTimes;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class AdLvAdapter extends BaseAdapter {

    /**
     * Entries to show, kept by reference rather than copied. getCount, getItem, getView and the
     * click handler all read it directly, so it must not be null.
     */
    private List<AdvertBean.ResultEntity> mList;
    private Context mContext;

    public AdLvAdapter(Context mContext, List<AdvertBean.ResultEntity> mList) {
        this.mList = mList;
        this.mContext = mContext;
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
        // Row ids are just positions, so they do not stay with an entry when the list order
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // Only a new row is inflated and has its child views looked up. A recycled row gets the
        // same references back from its tag.
        if (convertView == null){
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.xlistview_item_layout,null);
            mViewHolder.tuijianTV = (TextView) convertView.findViewById(R.id.advert_lv_tuijian);
            mViewHolder.titleTV = (TextView) convertView.findViewById(R.id.advert_lv_title);
            mViewHolder.timeTV = (TextView) convertView.findViewById(R.id.advert_lv_time);
            mViewHolder.syjjTV = (TextView) convertView.findViewById(R.id.advert_lv_syjj);
            mViewHolder.tjfxTV = (TextView) convertView.findViewById(R.id.advert_lv_tjfx);
            mViewHolder.fxydTV = (TextView) convertView.findViewById(R.id.advert_lv_fxyd);
            mViewHolder.priceTV = (TextView) convertView.findViewById(R.id.advert_lv_price);
            mViewHolder.yhTV = (TextView) convertView.findViewById(R.id.advert_lv_yh);
            mViewHolder.tzRL = (RelativeLayout) convertView.findViewById(R.id.tz_rl);
            mViewHolder.imageView = (ImageView) convertView.findViewById(R.id.advert_lv_image);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.titleTV.setText(mList.get(position).getTitle());
        // createDate is parsed with the yyyy-MM-dd pattern into a long, which DateTimes.format
        // then turns into the displayed text.
        long toDayTime = DateTimes.toLong(mList.get(position).getCreateDate(), "yyyy-MM-dd");
        mViewHolder.timeTV.setText(DateTimes.format(toDayTime));
        Picasso.with(mContext)
                .load(mList.get(position).getImgurl())
                .into(mViewHolder.imageView);
        // Every branch sets the visibility of all six type-specific labels, because a recycled row
        // still has the visibility from its previous entry. getType must not be null, since equals
        // is called on it.
        if (mList.get(position).getType().equals("recommend")){
            mViewHolder.tuijianTV.setVisibility(View.VISIBLE);
            mViewHolder.tjfxTV.setVisibility(View.VISIBLE);
            mViewHolder.syjjTV.setVisibility(View.GONE);
            mViewHolder.fxydTV.setVisibility(View.GONE);
            mViewHolder.priceTV.setVisibility(View.GONE);
            mViewHolder.yhTV.setVisibility(View.GONE);
        }else if (mList.get(position).getType().equals("income")){
            mViewHolder.tuijianTV.setVisibility(View.GONE);
            mViewHolder.tjfxTV.setVisibility(View.GONE);
            mViewHolder.syjjTV.setVisibility(View.VISIBLE);
            mViewHolder.fxydTV.setVisibility(View.VISIBLE);
            mViewHolder.priceTV.setVisibility(View.VISIBLE);
            mViewHolder.yhTV.setVisibility(View.VISIBLE);
            mViewHolder.syjjTV.setText("剩余奖金"+mList.get(position).getNumlimit()+"份");
            // shareIncome must be a numeric string. It is shown with exactly two decimals, so "7"
            // shows as 7.00 and "12.5" as 12.50.
            mViewHolder.priceTV.setText((new DecimalFormat("0.00")).format(Double.parseDouble(mList.get(position).getShareIncome())));
        }else {
            mViewHolder.tuijianTV.setVisibility(View.GONE);
            mViewHolder.tjfxTV.setVisibility(View.GONE);
            mViewHolder.syjjTV.setVisibility(View.GONE);
            mViewHolder.fxydTV.setVisibility(View.GONE);
            mViewHolder.priceTV.setVisibility(View.GONE);
            mViewHolder.yhTV.setVisibility(View.GONE);
        }
        // A new listener replaces the old one on each bind, so the captured position always
        // matches the entry the row shows now.
        mViewHolder.tzRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", mList.get(position).getTitle());
                bundle.putString("image", mList.get(position).getImgurl());
                bundle.putString("id", mList.get(position).getId());
                // contentLinkUrl is used when it is non-null and non-empty; otherwise the page
                // address comes from url.
                if (mList.get(position).getContentLinkUrl() != null && !mList.get(position).getContentLinkUrl().equals("")){
                    bundle.putString("webview", mList.get(position).getContentLinkUrl());
                }else {
                    // Any url that contains http anywhere, such as an https address, is passed
                    // through unchanged. url must not be null on this path.
                    if (mList.get(position).getUrl().contains("http")){
                        bundle.putString("webview", mList.get(position).getUrl());
                    }else {
                        // relative paths are resolved against the server host
                        bundle.putString("webview", "http://203.0.113.10/"+mList.get(position).getUrl());
                    }
                }
                // All values travel inside one nested Bundle stored under the extra key "bundle",
                // not as top-level extras.
                intent.putExtra("bundle", bundle);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds a row's child views so findViewById runs once per inflated row. tzRL is the clickable
     * area that opens the web page.
     */
    static class ViewHolder{
        TextView tuijianTV;
        TextView titleTV;
        TextView timeTV;
        TextView syjjTV;
        TextView tjfxTV;
        TextView fxydTV;
        TextView priceTV;
        TextView yhTV;
        RelativeLayout tzRL;
        ImageView imageView;
    }
}
