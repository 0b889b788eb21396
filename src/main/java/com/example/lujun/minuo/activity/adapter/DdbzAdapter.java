/*
 * Feeds a list with order remark entries, one text row per entry, numbered from 1.
 */
package com.example.lujun.minuo.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.bean.DdbzBean;

import java.util.List;

/**
 * 订单备注列表
 */
public class DdbzAdapter extends BaseAdapter {
    private List<DdbzBean.ResultEntity> mList;
    private Context context;

    /**
     * The list is kept by reference, so changes made to it appear after notifyDataSetChanged.
     */
    public DdbzAdapter(List<DdbzBean.ResultEntity> list, Context context) {
        this.mList = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only its text is rewritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ddbz_item_layout, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.ddbz_item_tv);
        // Numbering is 1-based: position 0 with value "x" displays "1、x".
        textView.setText((position + 1) + "、" + mList.get(position).getValue());
        return convertView;
    }
}
