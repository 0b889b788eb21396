/*
 * Renders the line items of one order as list rows, one per RowsEntity in the supplied list, using
 * orderdetail_item_layout. Each row shows the product name, unit price, bought amount, weight in
 * grams and 斤, and a subtotal. The single OrderExpress given to the constructor is shared by every
 * row, so its state decides for the whole list whether subtotals appear. Each item's accountform
 * then picks how its subtotal is computed. Views are recycled through a ViewHolder kept in the
 * view's tag.
 */
package com.example.lujun.minuo.activity.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.bean.OrderDetailBean;
import com.example.lujun.minuo.activity.bean.OrderExpress;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {

    private Context context;
    private List<OrderDetailBean.ResultEntity.PageEntity.RowsEntity> list;
    private OrderExpress orderExpress;
    public OrderDetailAdapter(FragmentActivity activity,List<OrderDetailBean.ResultEntity.PageEntity.RowsEntity> list,OrderExpress orderExpress){
        this.list = list;
        this.context = activity;
        this.orderExpress = orderExpress;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // These scratch values are reused by the weight and subtotal branches. BigDecimal keeps
        // the multiplication exact before DecimalFormat rounds it for display.
        BigDecimal b;
        BigDecimal b1;
        DecimalFormat df;
        ViewHolder mViewHolder;
        // The child views are looked up only when a new row is inflated; recycled rows reuse the
        // tagged holder.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.orderdetail_item_layout,null);
            mViewHolder= new ViewHolder();
            mViewHolder.shopNameTV = (TextView) view.findViewById(R.id.order_item_shopname);
            mViewHolder.priceTV = (TextView) view.findViewById(R.id.order_item_price);
            mViewHolder.numUnitTV = (TextView) view.findViewById(R.id.order_item_numunit);
            mViewHolder.weightTV = (TextView) view.findViewById(R.id.order_item_weight);
            mViewHolder.xiaojiTV = (TextView) view.findViewById(R.id.order_item_xiaoji);
            view.setTag(mViewHolder);
        }else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        mViewHolder.shopNameTV.setText(list.get(i).getProduct());//商品名称
        mViewHolder.priceTV.setText("￥" + list.get(i).getUnitprice() + "/" + list.get(i).getUnit());//商品价格
        // The amount and sell unit are joined with no separator, so 2 and 箱 show as "2箱".
        mViewHolder.numUnitTV.setText(list.get(i).getAmount()+list.get(i).getSellunit());//商品购买数量
        //商品重量
        if (list.get(i).getWeight() == 0.0) {
            // A weight of exactly 0.0 shows as "--".
            mViewHolder.weightTV.setText("--");
        } else {
            // The weight is read as 斤 and multiplied by 500 for whole grams, then shown again with
            // two decimals; 1.5 gives "750g/1.50斤".
            b = new BigDecimal(list.get(i).getWeight());
            b1 = new BigDecimal(500);
            df = new DecimalFormat("0");
            mViewHolder.weightTV.setText(df.format(b.multiply(b1))
                    + "g/" + new DecimalFormat("0.00").format(b) + "斤");
        }
        //商品单品总价：待支付（state 1）的订单才显示小计
        if (!orderExpress.state.equals("1")) {
            // For every other order state the subtotal shows "--", whatever the item's accountform
            // is.
            mViewHolder.xiaojiTV.setText("--");
        } else if(list.get(i).getAccountform().equals("1")){
            //结算方式为1时按单价乘数量计算小计
            b= new BigDecimal(list.get(i).getUnitprice());
            // For example, a unit price of 3.5 and an amount of 2 display as "7.00", since the
            // format rounds to two decimals.
            b1 = new BigDecimal(list.get(i).getAmount());
            df = new DecimalFormat("0.00");
            mViewHolder.xiaojiTV.setText(df.format(b.multiply(b1)));
        }else {
            // Other accounting forms show the stored summoney unformatted, so 7.5 prints as "7.5",
            // while 0.0 shows as "--".
            if (list.get(i).getSummoney() == 0.0) {
                mViewHolder.xiaojiTV.setText("--");
            } else {
                mViewHolder.xiaojiTV.setText("" + list.get(i).getSummoney());
            }
        }
        return view;
    }

    /**
     * Caches one row's five text views so that recycled rows skip the lookups.
     */
    class ViewHolder{
        private TextView shopNameTV,priceTV,numUnitTV,weightTV,xiaojiTV;
    }
}
