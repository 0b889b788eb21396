/*
 * Shows account transaction records as list rows with their date, a signed amount and a label
 * built from operation and pay mode. Tapping a row opens DeatilActivity with the record's order
 * number, pay mode, operation, amount, direction and creation time. Rows are recycled through a
 * ViewHolder kept in each view's tag.
 */
package com.example.lujun.minuo.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.activity.DeatilActivity;
import com.example.lujun.minuo.activity.bean.TransactionBean;

import java.util.List;

public class TransactionAdapter extends BaseAdapter{
    /**
     * Backing list; it must not be null, as getCount calls size() on it.
     */
    private List<TransactionBean.ResultEntity> list;
    private Context context;

    public TransactionAdapter(List<TransactionBean.ResultEntity> list, Context context) {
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
        // Views are looked up only when a new row is inflated; recycled rows reuse the holder from
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.transaction_adapter_layout, null);
            mViewHolder = new ViewHolder();
            mViewHolder.payTypeTV = (TextView) convertView.findViewById(R.id.paytype);
            mViewHolder.payTimeTV = (TextView) convertView.findViewById(R.id.paydate);
            mViewHolder.payAddTV = (TextView) convertView.findViewById(R.id.payadd);
            mViewHolder.tiaozhuan=(RelativeLayout)convertView.findViewById(R.id.tiaozhuan_ll);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.payTimeTV.setText(list.get(position).getDateFlag());
        // Only the value "+" gives a plus sign; any other value shows a minus, so regular "-" with
        // amount 20 shows "-20". getRegular must not return null, since equals is called on its
        // result.
        if (list.get(position).getRegular().equals("+")){
            mViewHolder.payAddTV.setText("+"+list.get(position).getAmount());
        }else {
            mViewHolder.payAddTV.setText("-"+list.get(position).getAmount());
        }
        // The label is set only for the operations recharge, shop and advert. For any other
        // operation it stays empty. Within recharge and shop, any pay mode other than alipay or
        // wxpay falls back to cash or balance respectively.
        mViewHolder.payTypeTV.setText("");
        // getOpration and getPaymode must not return null for these equals calls. The three
        // operation checks are independent, but each compares with a different value, so at most
        // one sets the label.
        if (list.get(position).getOpration().equals("recharge")){
            if (list.get(position).getPaymode().equals("alipay")){
                mViewHolder.payTypeTV.setText("支付宝充值");
            }else if (list.get(position).getPaymode().equals("wxpay")){
                mViewHolder.payTypeTV.setText("微信充值");
            }else {
                mViewHolder.payTypeTV.setText("现金充值");
            }
        }
        if (list.get(position).getOpration().equals("shop")){
            if (list.get(position).getPaymode().equals("alipay")){
                mViewHolder.payTypeTV.setText("支付宝支付");
            }else if (list.get(position).getPaymode().equals("wxpay")){
                mViewHolder.payTypeTV.setText("微信支付");
            }else {
                mViewHolder.payTypeTV.setText("余额支付");
            }
        }
        if (list.get(position).getOpration().equals("advert")){
            mViewHolder.payTypeTV.setText("分享收益");

        }
        // Re-attached on every bind so the click uses this row's position, not the one the
        // recycled view had before.
        mViewHolder.tiaozhuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are put as top-level values, so the detail screen reads them directly
                // by these keys.
                Intent intent=new Intent(context, DeatilActivity.class);
                intent.putExtra("orderNo",list.get(position).getOrderno());
                intent.putExtra("paytype",list.get(position).getPaymode());
                intent.putExtra("type",list.get(position).getOpration());
                intent.putExtra("amount",list.get(position).getAmount());
                intent.putExtra("shouzhi",list.get(position).getRegular());
                intent.putExtra("time",list.get(position).getCreateDate());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder{
        TextView payTypeTV;
        TextView payTimeTV;
        TextView payAddTV;
        RelativeLayout tiaozhuan;
    }
}
