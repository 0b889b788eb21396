/*
 * Shows a list of ordered goods as Android list rows, one row per UserBean in the supplied list,
 * each built from order_item_layout. A row shows the item's image, name, info, price per unit,
 * unit, bought count and an optional limit label. The list is kept by reference and read by
 * position on every call. Row views are recycled, with their child views cached in a ViewHolder
 * stored in the view's tag.
 */
package com.example.lujun.minuo.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.dbbean.UserBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
    private List<UserBean> mlist;
    private Context mContext;

    public OrderAdapter(List<UserBean> list, Context context) {
        this.mlist = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int i) {
        return mlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position, so ids do not stay with an item if the list is
        // reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled view already carries its ViewHolder in its tag, so the findViewById lookups
        // run only when a new row is inflated.
        if (view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.order_item_layout,null);
            viewHolder = new ViewHolder();
            viewHolder.head = (ImageView) view.findViewById(R.id.head);
            viewHolder.title = (TextView) view.findViewById(R.id.product_item_title);
            viewHolder.price = (TextView) view.findViewById(R.id.product_item_price);
            viewHolder.sellUnit = (TextView) view.findViewById(R.id.product_item_util);
            viewHolder.shopNum = (TextView) view.findViewById(R.id.shop_num);
            viewHolder.isLimitTV = (TextView) view.findViewById(R.id.product_item_xianzhi);
            viewHolder.shopInfo = (TextView) view.findViewById(R.id.product_item_info);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Picasso loads the image asynchronously into the ImageView, which may belong to a reused
        // row.
        Picasso.with(mContext).load(mlist.get(i).getShopImage()).into(viewHolder.head);
        viewHolder.shopInfo.setText(mlist.get(i).getShopInfo());
        viewHolder.title.setText(mlist.get(i).getGoodName());
        // For example, a price of 12 with unit 斤 displays as "￥12/斤".
        viewHolder.price.setText("￥"+mlist.get(i).getShopPrice()+"/"+mlist.get(i).getShopUnit());
        viewHolder.sellUnit.setText("["+mlist.get(i).getShopUnit()+"]");
        viewHolder.shopNum.setText("x"+mlist.get(i).getBuyCount());

        // Every branch sets the label's visibility, because a recycled row could otherwise keep
        // the limit label of an earlier item; a null or empty limit hides it.
        if (mlist.get(i).getLimit() == null || mlist.get(i).getLimit().equals("")){
            viewHolder.isLimitTV.setVisibility(View.GONE);
        }else {
            // Code "2" appends numlimit and the unit, so numlimit 5 with unit 斤 gives "限5斤". Code
            // "3" shows fixed text. Any other value hides the label.
            if (mlist.get(i).getLimit().equals("2")){
                viewHolder.isLimitTV.setVisibility(View.VISIBLE);
                viewHolder.isLimitTV.setText("限"+mlist.get(i).getNumlimit()+mlist.get(i).getShopUnit());
            }else if (mlist.get(i).getLimit().equals("3")){
                viewHolder.isLimitTV.setVisibility(View.VISIBLE);
                viewHolder.isLimitTV.setText("限会员");
            }else {
                viewHolder.isLimitTV.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Holds one row's child views so they are looked up once per inflated row.
     */
    class ViewHolder{
        public ImageView head;
        public TextView title,price,sellUnit,shopNum,isLimitTV;
        TextView shopInfo;
    }
}
