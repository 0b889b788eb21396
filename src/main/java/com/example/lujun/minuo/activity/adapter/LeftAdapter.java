/*
 * Lists product categories for the left-hand column and highlights one of them. The selected index
 * starts at 0 and changes only through setSelect, which also redraws the list. getView paints the
 * selected row white with green text and every other row grey with dark text.
 */
package com.example.lujun.minuo.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.mode.ShopProduct;

import java.util.List;

/**
 * 左侧分类列表
 */
public class LeftAdapter extends BaseAdapter {
    private Context context;
    private List<ShopProduct.ResultEntity.ProtypeListEntity> list;
    /**
     * Index of the highlighted row. A value outside 0..count-1 leaves no row highlighted.
     */
    private int select = 0;

    public LeftAdapter(Context context, List<ShopProduct.ResultEntity.ProtypeListEntity> list) {
        this.context = context;
        this.list = list;
    }

    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.left_item_layout, null);
        }
        TextView nameTV = (TextView) convertView.findViewById(R.id.left_item_name);
        nameTV.setText(list.get(position).getProClassName());
        // Both branches set the background and text color, because a recycled row may still carry
        // the colors of the other state.
        if (position == select) {
            convertView.setBackgroundColor(Color.WHITE);
            nameTV.setTextColor(Color.parseColor("#279c25"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#F2F2F2"));
            nameTV.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }
}
