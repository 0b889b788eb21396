/*
 * Binds a list of product spec entries to rows that show name, current price, units, an optional
 * previous price and the cart count stored through UserDao under the entry's id. The plus and
 * minus buttons read the stored record at click time and then insert, update or delete a rebuilt
 * UserBean. They then set the row's own count views directly, refresh the LeftAdapter passed in
 * and report the change through the callback. Each addition also hands a drawable and a window
 * position to the holder-click listener. Tapping the row body opens ShopDetailActivity with the
 * entry's fields in a Bundle.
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

public class GuiGeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Only notifyDataSetChanged is called on this adapter, after cart changes, so the other list
     * redraws from the updated counts.
     */
    private LeftAdapter mLeftAdapter;
    private List<GuiGeBean.ResultEntity> result;
    /**
     * May be null; every call is guarded. It receives "1" after an addition and "2" after a
     * removal.
     */
    private onCallBackListener callBackListener;
    /**
     * May be null; every call is guarded.
     */
    private TestSectionedAdapter.HolderClickListener mHolderClickListener;
    private String shopInfo;

    /**
     * shopInfo is written into every cart record this adapter creates, so all
     * rows share the same shop value. result is read by position on every bind and click, so it
     * must not change size without a notifyDataSetChanged.
     */
    public GuiGeAdapter(String shopInfo, List<GuiGeBean.ResultEntity> result, Context context, LeftAdapter mLeftAdapter, onCallBackListener callBackListener, TestSectionedAdapter.HolderClickListener mHolderClickListener) {
        this.result = result;
        this.context = context;
        this.shopInfo = shopInfo;
        this.mLeftAdapter = mLeftAdapter;
        this.callBackListener = callBackListener;
        this.mHolderClickListener = mHolderClickListener;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null root means no parent is used to resolve the root element's
            // layout_ attributes.
            convertView = LayoutInflater.from(context).inflate(R.layout.guige_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.historyRL = (RelativeLayout) convertView.findViewById(R.id.history_rl);
            viewHolder.add = (ImageView) convertView.findViewById(R.id.guige_add);
            viewHolder.shopTitleTV = (TextView) convertView.findViewById(R.id.guige_name);
            viewHolder.jiangjiaTV = (TextView) convertView.findViewById(R.id.guige_isjiangjia);
            viewHolder.shopUnitTV = (TextView) convertView.findViewById(R.id.guige_shopunit);
            viewHolder.sellUnitTV = (TextView) convertView.findViewById(R.id.guige_unit);
            viewHolder.priceTV = (TextView) convertView.findViewById(R.id.guige_price);
            //历史价格
            viewHolder.lsPriceTV = (TextView) convertView.findViewById(R.id.guige_pricea);
            viewHolder.lsUnitTV = (TextView) convertView.findViewById(R.id.guige_shopunita);

            viewHolder.shoppingNumTV = (TextView) convertView.findViewById(R.id.guige_num);
            viewHolder.lose = (ImageView) convertView.findViewById(R.id.guige_lose);
            viewHolder.guigetiaozhuanRL = (RelativeLayout) convertView.findViewById(R.id.guigetiaozhuanrl);//规格条转跳
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.shopTitleTV.setText(result.get(position).getProduct());
        // Only a previous price of exactly 0.0 hides the price-drop label and the previous-price
        // block. Any other value shows them; for example 12.5 displays that price with "/" and the
        // unit.
        if (result.get(position).getHistoryprice() == 0.0) {
            viewHolder.jiangjiaTV.setVisibility(View.GONE);
            viewHolder.historyRL.setVisibility(View.GONE);
        } else {
            viewHolder.jiangjiaTV.setVisibility(View.VISIBLE);
            viewHolder.historyRL.setVisibility(View.VISIBLE);
            viewHolder.lsPriceTV.setText("\uFFE5" + result.get(position).getHistoryprice());
            viewHolder.lsUnitTV.setText("/" + result.get(position).getUnit());
        }
        viewHolder.priceTV.setText("\uFFE5" + result.get(position).getUnitprice());
        viewHolder.shopUnitTV.setText("/" + result.get(position).getUnit());
        viewHolder.sellUnitTV.setText("[" + result.get(position).getSellunit() + "]");

        // The count shown comes from the database, not from the list entry, and is queried on
        // every bind. With no stored record, the minus button and count are hidden.
        UserDao userDao = new UserDao(context);
        UserBean userDataOld = userDao.queryById(result.get(position).getId());
        if (userDataOld == null) {
            viewHolder.lose.setVisibility(View.GONE);
            viewHolder.shoppingNumTV.setVisibility(View.GONE);
        } else {
            viewHolder.lose.setVisibility(View.VISIBLE);
            viewHolder.shoppingNumTV.setVisibility(View.VISIBLE);
            viewHolder.shoppingNumTV.setText("" + userDataOld.getBuyCount());
        }

        // The listeners below capture this holder and position from the current bind. Each rebind
        // replaces them, so a recycled row acts on its new item.
        final ViewHolder holder = viewHolder;
        //显示购物车数量：加号
        viewHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays 0 on the update path; it only reaches 1 when a new record is inserted.
                int count = 0;
                UserDao userDao = new UserDao(context);
                // Re-queried at click time rather than reusing the bind-time record, because the
                // count may have changed since the row was drawn.
                UserBean userDataOld = userDao.queryById(result.get(position).getId());
                if (userDataOld == null) {
                    count++;
                    // Arguments run: shop info, id, product, type, unit price, unit, buy count,
                    // numlimit as text, islimit, havespec, url, sell unit. A null numlimit becomes
                    // the text "null" through the string concatenation.
                    UserBean userData = new UserBean(
                            shopInfo,
                            result.get(position).getId(),
                            result.get(position).getProduct(),
                            result.get(position).getProtype(),
                            result.get(position).getUnitprice(),
                            result.get(position).getUnit(),
                            count,
                            result.get(position).getNumlimit() + "",
                            result.get(position).getIslimit(),
                            result.get(position).getHavespec(),
                            result.get(position).getUrl(),
                            result.get(position).getSellunit());
                    userDao.insert(userData);
                    // Only this row's views are updated in place; this adapter is not notified, so
                    // other rows are not redrawn.
                    holder.lose.setVisibility(View.VISIBLE);
                    holder.shoppingNumTV.setVisibility(View.VISIBLE);
                    holder.shoppingNumTV.setText("" + userData.getBuyCount());
                    //添加到购物车后刷新
                    mLeftAdapter.notifyDataSetChanged();
                    if (callBackListener != null) {
                        callBackListener.updateProduct("1");
                    }
                    if (mHolderClickListener != null) {
                        // The add button's window position is passed as the start point, together
                        // with the drawable, to the holder-click listener.
                        int[] start_location = new int[2];
                        // The start point here is the add button's position in the window.
                        view.getLocationInWindow(start_location);
                        Drawable drawable = context.getResources().getDrawable(R.drawable.adddetail);
                        mHolderClickListener.onHolderClick(drawable, start_location);
                    }
                } else {
                    UserDao userDaob = new UserDao(context);
                    // New count is the stored count plus one. For example, a stored 3 is written
                    // back as 4. Nothing in this method checks it against numlimit.
                    int newCount = userDao.queryById(result.get(position).getId()).getBuyCount() + 1;
                    UserBean userData = new UserBean(
                            shopInfo,
                            result.get(position).getId(),
                            result.get(position).getProduct(),
                            result.get(position).getProtype(),
                            result.get(position).getUnitprice(),
                            result.get(position).getUnit(),
                            newCount,
                            result.get(position).getNumlimit() + "",
                            result.get(position).getIslimit(),
                            result.get(position).getHavespec(),
                            result.get(position).getUrl(),
                            result.get(position).getSellunit());
                    // The read above went through userDao and this write goes through a second
                    // instance built from the same context.
                    userDaob.update(userData);
                    holder.lose.setVisibility(View.VISIBLE);
                    holder.shoppingNumTV.setVisibility(View.VISIBLE);
                    holder.shoppingNumTV.setText("" + userData.getBuyCount());
                    //添加到购物车后刷新
                    mLeftAdapter.notifyDataSetChanged();
                    if (callBackListener != null) {
                        callBackListener.updateProduct("1");
                    }
                    if (mHolderClickListener != null) {
                        int[] start_location = new int[2];
                        // On increments the start point is the count text's window position rather
                        // than the add button's.
                        holder.shoppingNumTV.getLocationInWindow(start_location);
                        Drawable drawable = context.getResources().getDrawable(R.drawable.adddetail);
                        mHolderClickListener.onHolderClick(drawable, start_location);
                    }
                }
            }
        });

        //显示购物车数量：减号
        viewHolder.lose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserDao userDao = new UserDao(context);
                UserBean userDataOld = userDao.queryById(result.get(position).getId());
                if (userDataOld == null) {
                    // Reached only if the record is gone when minus is tapped, for example after
                    // it was removed elsewhere since the row was bound. The toast is shown and
                    // nothing is written.
                    Toast.makeText(context, "商品数已为0", Toast.LENGTH_SHORT).show();
                } else {
                    // The stored count changes only through delete or update below.
                    int num = userDataOld.getBuyCount() - 1;
                    // A stored 1 gives num 0, so the record is deleted and the minus and count
                    // views are hidden. A stored 3 gives num 2 and an update. A stored count of 0
                    // or less gives a negative num, which matches neither branch; only the final
                    // refresh runs.
                    if (num == 0) {
                        UserBean userData = new UserBean(
                                shopInfo,
                                result.get(position).getId(),
                                result.get(position).getProduct(),
                                result.get(position).getProtype(),
                                result.get(position).getUnitprice(),
                                result.get(position).getUnit(),
                                num,
                                result.get(position).getNumlimit() + "",
                                result.get(position).getIslimit(),
                                result.get(position).getHavespec(),
                                result.get(position).getUrl(),
                                result.get(position).getSellunit());
                        // The bean passed for deletion is rebuilt from the list entry with a count
                        // of 0, not taken from the stored record.
                        userDao.delete(userData);
                        holder.lose.setVisibility(View.GONE);
                        holder.shoppingNumTV.setVisibility(View.GONE);
                        if (callBackListener != null) {
                            callBackListener.updateProduct("2");
                        }
                    }
                    if (num > 0) {
                        UserBean userData = new UserBean(
                                shopInfo,
                                result.get(position).getId(),
                                result.get(position).getProduct(),
                                result.get(position).getProtype(),
                                result.get(position).getUnitprice(),
                                result.get(position).getUnit(),
                                num,
                                result.get(position).getNumlimit() + "",
                                result.get(position).getIslimit(),
                                result.get(position).getHavespec(),
                                result.get(position).getUrl(),
                                result.get(position).getSellunit());
                        userDao.update(userData);
                        // The count text is set from the new value; the views stay visible because
                        // num is still positive.
                        holder.shoppingNumTV.setText("" + userData.getBuyCount());
                        //减少数量后刷新
                        mLeftAdapter.notifyDataSetChanged();
                        if (callBackListener != null) {
                            callBackListener.updateProduct("2");
                        }
                    }
                    // This runs on every decrement path, so in the num > 0 case the left adapter
                    // is refreshed twice.
                    mLeftAdapter.notifyDataSetChanged();
                }
            }
        });

        //商品跳转：规格页到详情
        viewHolder.guigetiaozhuanRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is started from the adapter's context. All data travels in one
                // Bundle extra named "bundle".
                Intent intent = new Intent(context, ShopDetailActivity.class);
                Bundle bundle = new Bundle();
                // The cast only succeeds if getImgUrls returns an ArrayList or null; any other
                // List type throws ClassCastException when the row is tapped.
                bundle.putStringArrayList("imgUrls", (ArrayList<String>) result.get(position).getImgUrls());
                bundle.putString("shopname", result.get(position).getProduct());
                bundle.putString("id", result.get(position).getId());
                bundle.putString("numlimit", result.get(position).getNumlimit());
                bundle.putString("protype", result.get(position).getProtype());
                bundle.putString("shopinfo", result.get(position).getSummary());
                // The numeric unit price is turned into text by concatenation, and the detail page
                // receives it as a string.
                bundle.putString("shopprice", result.get(position).getUnitprice() + "");
                bundle.putString("shopunit", result.get(position).getUnit());
                bundle.putString("sellunit", result.get(position).getSellunit());
                bundle.putString("limit", result.get(position).getIslimit());
                bundle.putString("url", result.get(position).getUrl());
                bundle.putString("guige", result.get(position).getHavespec());
                bundle.putString("guigeprice", result.get(position).getPricerange());

                //判断详情页地址：完整链接直接使用；
                //否则有 tourl 时用根地址 + tourl，没有时用商品详情地址 + id
                if (result.get(position).getProContentUrl() != null && !result.get(position).getProContentUrl().equals("")) {
                    if (result.get(position).getProContentUrl().contains("http")) {
                        bundle.putString("webview", result.get(position).getProContentUrl());
                    } else {
                        if (result.get(position).getTourl() != null && !result.get(position).getTourl().equals("")) {
                            // tourl is appended after the fixed host with a single slash between
                            // them.
                            bundle.putString("webview", "http://203.0.113.10/" + result.get(position).getTourl());
                        } else {
                            bundle.putString("webview", "http://203.0.113.10//app/product/pinfo/" + result.get(position).getId());
                        }
                    }
                } else {
                    // A null or empty content URL falls back exactly as a relative one does: tourl
                    // if present, otherwise the id-based path.
                    if (result.get(position).getTourl() != null && !result.get(position).getTourl().equals("")) {
                        bundle.putString("webview", "http://203.0.113.10/" + result.get(position).getTourl());
                    } else {
                        bundle.putString("webview", "http://203.0.113.10//app/product/pinfo/" + result.get(position).getId());
                    }
                }

                intent.putExtra("bundle", bundle);
                context.startActivity(intent);

            }
        });
        return convertView;
    }

    /**
     * Caches one row's child views so they are looked up only when the row is first inflated; it
     * is stored as the row's tag.
     */
    class ViewHolder {
        public RelativeLayout historyRL;//历史信息区
        public RelativeLayout guigetiaozhuanRL;//商品条
        public LinearLayout addloseLL;//加减区
        public ImageView lose, add;//两个图标
        TextView guige_isjiangjia;
        public TextView shoppingNumTV, shopTitleTV, limit, //限购
                jiangjiaTV,//降价信息
                shopUnitTV, sellUnitTV,//商品单位
                priceTV, lsPriceTV, lsUnitTV;//商品价格
    }
}
