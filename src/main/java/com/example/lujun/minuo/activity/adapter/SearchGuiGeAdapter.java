/*
 * Shows product spec entries from a search as list rows and lets the user change how many of each
 * are in a locally stored cart. Every bind reads the cart record for the row's item id through
 * UserDao to show or hide the minus button and count. The add and minus clicks query again, write
 * the new count back with insert, update or delete, and refresh the row's views through the holder
 * captured for that row. After each change the optional callBackListener gets "1" for an add or
 * "2" for a removal, and an add also hands mHolderClickListener a drawable and a window position
 * for an animation. Tapping the row's jump area opens ShopDetailActivity with the item's fields
 * and a chosen web page address.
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

public class SearchGuiGeAdapter extends BaseAdapter {

    /**
     * Backing list read by every method. It must not be null, since getCount calls size() on it,
     * and each row reads its entry at the row's position.
     */
    private List<GuiGeBean.ResultEntity> result;
    private Context context;
    private SearchAdapter.HolderClickListener mHolderClickListener;
    /**
     * Copied into every cart record that the add and minus buttons write.
     */
    private String shopInfo;
    private onCallBackListener callBackListener;
    /**
     * Either listener may be null; each use of them is guarded by a null check.
     */
    public SearchGuiGeAdapter(String shopInfo,List<GuiGeBean.ResultEntity> result, Context context, SearchAdapter.HolderClickListener mHolderClickListener,onCallBackListener callBackListener){
        this.result=result;
        this.context=context;
        this.shopInfo=shopInfo;
        this.callBackListener=callBackListener;
        this.mHolderClickListener=mHolderClickListener;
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
        // The row position doubles as the item id, so ids do not follow an entry if the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.guige_item_layout,null);
            viewHolder=new ViewHolder();
            viewHolder.historyRL=convertView.findViewById(R.id.history_rl);
            viewHolder.add=convertView.findViewById(R.id.guige_add);
            viewHolder.shopTitleTV=convertView.findViewById(R.id.guige_name);
            viewHolder.jiangjiaTV=convertView.findViewById(R.id.guige_isjiangjia);
            viewHolder.shopUnitTV=convertView.findViewById(R.id.guige_shopunit);
            viewHolder.sellUnitTV=convertView.findViewById(R.id.guige_unit);
            viewHolder.priceTV=convertView.findViewById(R.id.guige_price);
            viewHolder.lsPriceTV=convertView.findViewById(R.id.guige_pricea);
            viewHolder.lsUnitTV=convertView.findViewById(R.id.guige_shopunita);
            viewHolder.shoppingNumTV=convertView.findViewById(R.id.guige_num);
            viewHolder.lose=convertView.findViewById(R.id.guige_lose);
            viewHolder.guigetiaozhuanRL=convertView.findViewById(R.id.guigetiaozhuanrl);
            // The holder stored as the tag is what the else branch reads back for a recycled row.
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        /**
         * 初始化数据
         */
        viewHolder.shopTitleTV.setText(result.get(position).getProduct());
        // A history price of exactly 0.0 means no earlier price, so the markdown label and the
        // history row are hidden. Both branches set visibility because recycled rows keep whatever
        // the previous item left.
        if (result.get(position).getHistoryprice()==0.0){
            viewHolder.jiangjiaTV.setVisibility(View.GONE);
            viewHolder.historyRL.setVisibility(View.GONE);
        }else {
            viewHolder.jiangjiaTV.setVisibility(View.VISIBLE);
            viewHolder.historyRL.setVisibility(View.VISIBLE);
            // For example, a history price of 12.5 with unit "kg" shows "￥12.5" and "/kg".
            viewHolder.lsPriceTV.setText("￥"+result.get(position).getHistoryprice());
            viewHolder.lsUnitTV.setText("/"+result.get(position).getUnit());
        }
        viewHolder.priceTV.setText("￥"+result.get(position).getUnitprice());
        viewHolder.shopUnitTV.setText("/"+result.get(position).getUnit());
        // The sell unit is shown in square brackets, so "box" becomes "[box]".
        viewHolder.sellUnitTV.setText("["+result.get(position).getSellunit()+"]");
        // A null record means the item is not in the cart, so the minus button and count are
        // hidden; otherwise the stored buy count is shown.
        UserDao userDao = new UserDao(context);
        UserBean userData = userDao.queryById(result.get(position).getId());
        if (userData == null) {
            viewHolder.lose.setVisibility(View.GONE);
            viewHolder.shoppingNumTV.setVisibility(View.GONE);
        } else {
            viewHolder.lose.setVisibility(View.VISIBLE);
            viewHolder.shoppingNumTV.setVisibility(View.VISIBLE);
            viewHolder.shoppingNumTV.setText(""+ userData.getBuyCount());
        }
        // Final copy so the click listeners below can update this row's views.
        final ViewHolder holder = viewHolder;
        viewHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDao userDao = new UserDao(context);
                // Queried again at click time because the stored count may have changed since the
                // row was bound.
                UserBean userData = userDao.queryById(result.get(position).getId());
                if (userData == null) {//添加新的数据
                    // A new record starts at a count of 1.
                    int num = 0;
                    num++;
                    userData = new UserBean(shopInfo, result.get(position).getId(), result.get(position).getProduct(),result.get(position).getProtype(),result.get(position).getUnitprice(),result.get(position).getUnit(), num, result.get(position).getNumlimit()+"", result.get(position).getIslimit(),result.get(position).getHavespec(),result.get(position).getUrl(),result.get(position).getSellunit());
                    userDao.insert(userData);
                    holder.lose.setVisibility(View.VISIBLE);
                    holder.shoppingNumTV.setVisibility(View.VISIBLE);
                    holder.shoppingNumTV.setText(""+ userData.getBuyCount());
                    if (callBackListener!=null){
                        // "1" tells the listener an item was added.
                        callBackListener.updateProduct("1");
                    }
                    if (mHolderClickListener!=null){//添加动画
                        int[] start_location = new int[2];
                        // The fly-to-cart animation starts from the add button's on-screen
                        // position. The count label has only just been made visible and has not
                        // been laid out yet, so it has no window location to start from.
                        v.getLocationInWindow(start_location);
                        Drawable drawable = context.getResources().getDrawable(R.drawable.adddetail);
                        mHolderClickListener.onHolderClick(drawable, start_location);
                    }
                } else {
                    // The stored count is read through userDao and the rebuilt record is written
                    // through userDaob, both made with the same context. The record is rebuilt
                    // from the row's current fields with the count one higher, so a stored 3
                    // becomes 4.
                    UserDao userDaob = new UserDao(context);
                    UserBean userDatabb = userDao.queryById(result.get(position).getId());
                    int num = userDatabb.getBuyCount();
                    num++;
                    userData = new UserBean(shopInfo, result.get(position).getId(), result.get(position).getProduct(),result.get(position).getProtype(),result.get(position).getUnitprice(),result.get(position).getUnit(), num, result.get(position).getNumlimit()+"", result.get(position).getIslimit(),result.get(position).getHavespec(),result.get(position).getUrl(),result.get(position).getSellunit());
                    userDaob.update(userData);
                    holder.lose.setVisibility(View.VISIBLE);
                    holder.shoppingNumTV.setVisibility(View.VISIBLE);
                    holder.shoppingNumTV.setText(""+ userData.getBuyCount());
                    if (callBackListener!=null){
                        callBackListener.updateProduct("1");
                    }
                    if (mHolderClickListener!=null){//添加动画
                        int[] start_location = new int[2];
                        // Here the count label was already visible before the click, so the
                        // animation starts from its window position rather than from the button's.
                        holder.shoppingNumTV.getLocationInWindow(start_location);
                        Drawable drawable = context.getResources().getDrawable(R.drawable.adddetail);
                        mHolderClickListener.onHolderClick(drawable, start_location);
                    }
                }
            }
        });
        viewHolder.lose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDao userDao = new UserDao(context);
                // No record means none of this item is in the cart, so a toast reports the count
                // is already zero and nothing is written.
                UserBean userData = userDao.queryById(result.get(position).getId());
                if (userData == null) {
                    Toast.makeText(context, "商品数已为0", Toast.LENGTH_SHORT).show();
                } else {
                    // Example: a stored count of 1 drops to 0, the record is deleted, and the
                    // minus button and count are hidden. A stored count of 3 drops to 2 and the
                    // record is updated. Either way the listener gets "2". If the stored count
                    // were 0 or less, num ends below zero, neither branch runs and nothing
                    // changes.
                    int num = userData.getBuyCount();
                    num--;
                    if (num==0){
                        userData = new UserBean(shopInfo, result.get(position).getId(), result.get(position).getProduct(),result.get(position).getProtype(),result.get(position).getUnitprice(),result.get(position).getUnit(), num, result.get(position).getNumlimit()+"", result.get(position).getIslimit(),result.get(position).getHavespec(),result.get(position).getUrl(),result.get(position).getSellunit());
                        userDao.delete(userData);
                        holder.lose.setVisibility(View.GONE);
                        holder.shoppingNumTV.setVisibility(View.GONE);
                        if (callBackListener!=null){
                            callBackListener.updateProduct("2");
                        }
                    }
                    if (num>0){
                        userData = new UserBean(shopInfo, result.get(position).getId(), result.get(position).getProduct(),result.get(position).getProtype(),result.get(position).getUnitprice(),result.get(position).getUnit(), num, result.get(position).getNumlimit()+"", result.get(position).getIslimit(),result.get(position).getHavespec(),result.get(position).getUrl(),result.get(position).getSellunit());
                        userDao.update(userData);
                        holder.shoppingNumTV.setText(""+userData.getBuyCount());
                        if (callBackListener!=null){
                            callBackListener.updateProduct("2");
                        }
                    }
                }
            }
        });
        // Tapping the jump area passes the item's fields to ShopDetailActivity inside a Bundle.
        viewHolder.guigetiaozhuanRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, ShopDetailActivity.class);
                Bundle bundle=new Bundle();
                // getImgUrls must return an ArrayList, otherwise this cast throws
                // ClassCastException.
                bundle.putStringArrayList("imgUrls",(ArrayList<String>)result.get(position).getImgUrls());
                bundle.putString("shopname",result.get(position).getProduct());
                bundle.putString("id",result.get(position).getId());
                bundle.putString("numlimit",(result.get(position).getNumlimit()));
                bundle.putString("protype",result.get(position).getProtype());
                bundle.putString("shopinfo",result.get(position).getSummary());
                bundle.putString("shopprice",result.get(position).getUnitprice()+"");
                bundle.putString("shopunit",result.get(position).getUnit());
                bundle.putString("sellunit",result.get(position).getSellunit());
                bundle.putString("limit",result.get(position).getIslimit());
                bundle.putString("url",result.get(position).getUrl());
                bundle.putString("guige",result.get(position).getHavespec());
                bundle.putString("guigeprice",result.get(position).getPricerange());
                // The page address under "webview" is chosen in order. A non-empty content URL
                // containing "http" is used as is; otherwise a non-empty tourl is appended to the
                // fixed host; otherwise a product info path ending in the item id is built on that
                // host. For example, with an empty content URL and tourl "p/7", the host plus
                // "p/7" is used.
                if (result.get(position).getProContentUrl()!=null&&!result.get(position).getProContentUrl().equals("")){
                    if (result.get(position).getProContentUrl().contains("http")){
                        bundle.putString("webview",result.get(position).getProContentUrl());
                    }else {
                        // A content URL without "http" is ignored, and the same tourl-then-id
                        // fallback as the outer else branch applies.
                        if (result.get(position).getTourl()!=null&&!result.get(position).getTourl().equals("")){
                            bundle.putString("webview","http://203.0.113.10/"+result.get(position).getTourl());
                        }else {
                            bundle.putString("webview","http://203.0.113.10//app/product/pinfo/"+result.get(position).getId());
                        }
                    }
                }else {
                    if (result.get(position).getTourl()!=null&&!result.get(position).getTourl().equals("")){
                        bundle.putString("webview","http://203.0.113.10/"+result.get(position).getTourl());
                    }else {
                        bundle.putString("webview","http://203.0.113.10//app/product/pinfo/"+result.get(position).getId());
                    }
                }
                // The receiving activity must read these values with getBundleExtra("bundle"), not
                // as top-level extras.
                intent.putExtra("bundle",bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    /**
     * Holds the row's views, looked up once when the row is inflated so recycled rows skip
     * findViewById.
     */
    class ViewHolder{
        public TextView shopTitleTV;
        public TextView jiangjiaTV;
        public TextView shopUnitTV;
        public TextView sellUnitTV;
        public TextView priceTV;
        public TextView lsPriceTV;
        public TextView lsUnitTV;
        public TextView shoppingNumTV;
        public RelativeLayout historyRL;
        public ImageView add;
        public ImageView lose;
        public TextView limit;
        public LinearLayout addloseLL;
        public RelativeLayout guigetiaozhuanRL;
    }
}
