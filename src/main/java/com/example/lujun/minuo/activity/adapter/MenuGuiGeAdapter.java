/*
 * Binds a list of GuiGeBean.ResultEntity items into rows showing name, unit price, units and, when
 * nonzero, a history price, next to the quantity stored for that item in the local UserDao table.
 * The add and lose buttons read the stored UserBean by item id and then insert, update or delete a
 * rebuilt record with the new count. They refresh the row and report "1" or "2" through
 * onCallBackListener. Add also passes a drawable and a window position to
 * MenuAdapter.HolderClickListener. Tapping a row's guigetiaozhuanRL area starts ShopDetailActivity
 * with the item's fields in a Bundle.
 */
package com.example.lujun.minuo.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.activity.ShopDetailActivity;
import com.example.lujun.minuo.activity.assistant.onCallBackListener;
import com.example.lujun.minuo.activity.bean.GuiGeBean;
import com.example.lujun.minuo.activity.db.UserDao;
import com.example.lujun.minuo.activity.dbbean.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A row's quantity lives in the database, not in result, so each bind shows the count stored at
 * that moment.
 */
public class MenuGuiGeAdapter extends BaseAdapter {

    private List<GuiGeBean.ResultEntity> result;

    private Context context;
    /**
     * Optional; every call below is null-checked, so the adapter works without it.
     */
    private onCallBackListener callBackListener;//产品数量回调接口

    /**
     * Optional start-point receiver for the add button; it is skipped when null.
     */
    private MenuAdapter.HolderClickListener mHolderClickListener;
    /**
     * Copied into every UserBean that the add and lose handlers write.
     */
    private String shopInfo;

    public MenuGuiGeAdapter(String shopInfo, List<GuiGeBean.ResultEntity> result, Context context,MenuAdapter.HolderClickListener mHolderClickListener
                                                    ,onCallBackListener callBackListener) {
        this.result = result;
        this.context = context;
        this.callBackListener = callBackListener;
        this.mHolderClickListener=mHolderClickListener;
        this.shopInfo=shopInfo;
    }

    @Override
    public int getCount() {
        return result.size();
    }

    @Override
    public Object getItem(int position) {
        return result.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the list position, not the product id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Views are found once per inflated row and cached as its tag. Recycled rows keep the
        // previous item's state, so each bind below sets every text and visibility again.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.guige_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.historyRL=(RelativeLayout)convertView.findViewById(R.id.history_rl);
            viewHolder.add = (ImageView)convertView.findViewById(R.id.guige_add);
            viewHolder.shopTitleTV = (TextView)convertView.findViewById(R.id.guige_name);
            viewHolder.jiangjiaTV = (TextView)convertView.findViewById(R.id.guige_isjiangjia);
            viewHolder.shopUnitTV = (TextView)convertView.findViewById(R.id.guige_shopunit);
            viewHolder.sellUnitTV = (TextView)convertView.findViewById(R.id.guige_unit);
            viewHolder.priceTV = (TextView)convertView.findViewById(R.id.guige_price);
            viewHolder.lsPriceTV = (TextView)convertView.findViewById(R.id.guige_pricea);
            viewHolder.lsUnitTV = (TextView)convertView.findViewById(R.id.guige_shopunita);
            viewHolder.shoppingNumTV = (TextView)convertView.findViewById(R.id.guige_num);
            viewHolder.lose = (ImageView)convertView.findViewById(R.id.guige_lose);
            viewHolder.guigetiaozhuanRL=(RelativeLayout)convertView.findViewById(R.id.guigetiaozhuanrl);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        viewHolder.shopTitleTV.setText(result.get(position).getProduct());
        // An exact zero hides both the marker and the history block. Otherwise both are shown,
        // which matters for recycled rows. For example, a history price of 12.5 with unit "kg"
        // shows "￥12.5" and "/kg".
        if(result.get(position).getHistoryprice()==0.00){
            viewHolder.jiangjiaTV.setVisibility(View.GONE);
            viewHolder.historyRL.setVisibility(View.GONE);
        }else{
            viewHolder.jiangjiaTV.setVisibility(View.VISIBLE);
            viewHolder.historyRL.setVisibility(View.VISIBLE);
            viewHolder.lsPriceTV.setText("￥"+result.get(position).getHistoryprice());
            viewHolder.lsUnitTV.setText("/"+result.get(position).getUnit());
        }
        // Prices are concatenated as they are, with no number formatting.
        viewHolder.priceTV.setText("￥"+result.get(position).getUnitprice());
        viewHolder.shopUnitTV.setText("/"+result.get(position).getUnit());
        viewHolder.sellUnitTV.setText("["+result.get(position).getSellunit()+"]");

        final UserDao userDao = new UserDao(context);//用户数据库
        // A null result means no stored record, so the lose button and the count are hidden.
        final UserBean userDataOld = userDao.queryById(result.get(position).getId());//获取特定ID的商品数量

        if (userDataOld!=null) {
            viewHolder.lose.setVisibility(View.VISIBLE);
            viewHolder.shoppingNumTV.setVisibility(View.VISIBLE);
            viewHolder.shoppingNumTV.setText(""+userDataOld.getBuyCount());
        } else {
            viewHolder.lose.setVisibility(View.GONE);
            viewHolder.shoppingNumTV.setVisibility(View.GONE);
        }
        final ViewHolder holder=viewHolder;
        //商品添加点击事件
        viewHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored record is read again on each click rather than reusing the bind-time
                // userDataOld, so the count includes changes made since the row was drawn.
                UserDao userDao = new UserDao(context);//用户数据库

                UserBean userDataOld = userDao.queryById(result.get(position).getId());//获取特定ID的商品数量
                if (userDataOld==null) {
                    // The first add starts a new record at count 1.
                    int num=0;
                    num++;
                    final UserBean userData = new UserBean(shopInfo,result.get(position).getId(), result.get(position).getProduct(), result.get(position).getProtype(),
                            result.get(position).getUnitprice(), result.get(position).getUnit(), num, "" + result.get(position).getNumlimit(), result.get(position).getIslimit(),
                            result.get(position).getHavespec(), result.get(position).getUrl(),result.get(position).getSellunit());

                    userDao.insert(userData);//保存数据

                    holder.lose.setVisibility(View.VISIBLE);
                    holder.shoppingNumTV.setVisibility(View.VISIBLE);
                    holder.shoppingNumTV.setText(""+userData.getBuyCount());
                    if (callBackListener!=null) {
                        callBackListener.updateProduct("1");//更新购物车，增加以一个商品
                    }
                    if(mHolderClickListener!=null){
                        // The add button's window position is the start point handed to the holder
                        // click listener along with the icon drawable.
                        int[] start_location = new int[2];

                        // For a first add, the animation starts at the add button's own window
                        // position.
                        v.getLocationInWindow(start_location);

                        Drawable drawable = context.getResources().getDrawable(
                                R.drawable.adddetail);
                        mHolderClickListener.onHolderClick(drawable, start_location);
                    }
                }else{
                    UserDao userDaob = new UserDao(context);//用户数据库
                    final UserBean userDatab= userDao.queryById(result.get(position).getId());//获取特定ID的商品数量
                    // Example: a stored count of 3 becomes 4, written with update.
                    int num = userDatab.getBuyCount();
                    num++;
                    final UserBean userData = new UserBean(shopInfo,result.get(position).getId(), result.get(position).getProduct(),
                            result.get(position).getProtype(),result.get(position).getUnitprice(), result.get(position).getUnit(), num, ""
                            + result.get(position).getNumlimit(), result.get(position).getIslimit(),result.get(position).getHavespec(),
                            result.get(position).getUrl(),result.get(position).getSellunit());
                    // The update writes a fully rebuilt UserBean, so every product field is
                    // rewritten from the current item, not just the count.
                    userDaob.update(userData);//更新数据

                    holder.lose.setVisibility(View.VISIBLE);
                    holder.shoppingNumTV.setVisibility(View.VISIBLE);
                    holder.shoppingNumTV.setText(""+userData.getBuyCount());
                    if (callBackListener!=null) {
                        callBackListener.updateProduct("1");//更新购物车，增加以一个商品
                    }
                    if(mHolderClickListener!=null){
                        int[] start_location = new int[2];

                        // Once a count exists, the start point is the count text instead of the
                        // add button.
                        holder.shoppingNumTV.getLocationInWindow(start_location);

                        Drawable drawable = context.getResources().getDrawable(
                                R.drawable.adddetail);
                        mHolderClickListener.onHolderClick(drawable, start_location);
                    }
                }
            }
        });

        //商品移除点击事件
        viewHolder.lose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDao userDao = new UserDao(context);//用户数据库

                UserBean userDataOld = userDao.queryById(result.get(position).getId());//获取特定ID的商品数量
                if (userDataOld==null) {
                    // With no stored record there is nothing to decrease, so only a short toast
                    // appears.
                    Toast.makeText(context,"商品数已为0",Toast.LENGTH_SHORT).show();
                } else {
                    int num=userDataOld.getBuyCount();
                    // Example: a count of 1 drops to 0, which deletes the record and hides the
                    // controls. A count of 3 drops to 2, which updates the record and the text.
                    // Both report "2".
                    num--;
                    if (num==0) {
                        final UserBean userData = new UserBean(shopInfo,result.get(position).getId(), result.get(position).getProduct(),
                                result.get(position).getProtype(),result.get(position).getUnitprice(), result.get(position).getUnit(), num, ""
                                + result.get(position).getNumlimit(), result.get(position).getIslimit(), result.get(position).getHavespec(),
                                result.get(position).getUrl(),result.get(position).getSellunit());
                        userDao.delete(userData);
                        holder.lose.setVisibility(View.GONE);
                        holder.shoppingNumTV.setVisibility(View.GONE);
                        if (callBackListener!=null) {
                            callBackListener.updateProduct("2");
                        }

                    }
                    // This is a separate check, so a stored count that was already 0 or less gives
                    // a negative num. Then neither branch runs, and nothing is written or
                    // reported.
                    if(num>0) {
                        final UserBean userData = new UserBean(shopInfo,result.get(position).getId(), result.get(position).getProduct(),
                                result.get(position).getProtype(),result.get(position).getUnitprice(), result.get(position).getUnit(), num, ""
                                + result.get(position).getNumlimit(), result.get(position).getIslimit(), result.get(position).getHavespec(),
                                result.get(position).getUrl(),result.get(position).getSellunit());
                        userDao.update(userData);
                        holder.shoppingNumTV.setText(""+userData.getBuyCount());

                        if (callBackListener!=null) {
                            callBackListener.updateProduct("2");
                        }
                    }
                }
            }
        });

        // Opens the detail screen for this row's item.
        viewHolder.guigetiaozhuanRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(context, ShopDetailActivity.class);
                Bundle bundle=new Bundle();
                // The cast needs getImgUrls to return an ArrayList; any other List type throws
                // ClassCastException.
                bundle.putStringArrayList("imgUrls",(ArrayList<String>) result.get(position).getImgUrls());

                bundle.putString("shopname",result.get(position).getProduct());
                bundle.putString("id",result.get(position).getId());
                bundle.putString("numlimit",result.get(position).getNumlimit());
                bundle.putString("protype",result.get(position).getProtype());
                bundle.putString("shopinfo",result.get(position).getSummary());
                bundle.putString("shopprice",""+result.get(position).getUnitprice());
                bundle.putString("shopunit",result.get(position).getUnit());
                bundle.putString("sellunit",result.get(position).getSellunit());
                bundle.putString("limit",result.get(position).getIslimit());
                bundle.putString("url",result.get(position).getUrl());
                bundle.putString("guige",result.get(position).getHavespec());
                bundle.putString("guigeprice",result.get(position).getPricerange());
                // Page link choice: a nonempty ProContentUrl containing "http" is used as is.
                // Otherwise a nonempty tourl is appended to the server base. Failing both, the
                // product path ends with the item id. For example, ProContentUrl "abc" with an
                // empty tourl gives the id path.
                if(result.get(position).getProContentUrl()!=null&&!result.get(position).getProContentUrl().equals("")){
                    if(result.get(position).getProContentUrl().contains("http")){
                        bundle.putString("webview",result.get(position).getProContentUrl());
                    }else if(result.get(position).getTourl() != null && !result.get(position).getTourl().equals("")){
                        bundle.putString("webview","http://203.0.113.10/"+result.get(position).getTourl());
                    }else{
                        bundle.putString("webview","http://203.0.113.10//app/product/pinfo/"+result.get(position).getId());
                    }
                }else{
                    // Without ProContentUrl the same two fallbacks apply: tourl first, then the id
                    // path.
                    if(result.get(position).getTourl() != null && !result.get(position).getTourl().equals("")){
                        bundle.putString("webview","http://203.0.113.10/"+result.get(position).getTourl());
                    }else{
                        bundle.putString("webview","http://203.0.113.10//app/product/pinfo/"+result.get(position).getId());
                    }
                }
                // All fields travel as one Bundle under the single extra "bundle".
                intent.putExtra("bundle",bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Row views found once per inflated row and kept as its tag.
     */
    class ViewHolder{
        public RelativeLayout historyRL;
        public ImageView add;
        public TextView shopTitleTV;//商品名
        public TextView jiangjiaTV;//降价提示标志
        public TextView shopUnitTV;//商品单位
        public TextView sellUnitTV;//规格
        public TextView priceTV;//商品价格
        public TextView lsPriceTV;//历史价格
        public TextView lsUnitTV;//历史价格单位
        /**
         * Shows the stored quantity; it is hidden together with lose when no record exists.
         */
        public TextView shoppingNumTV;
        public ImageView lose;
        public LinearLayout addloseLL;
        public TextView limit;
        public RelativeLayout guigetiaozhuanRL;
    }
}
