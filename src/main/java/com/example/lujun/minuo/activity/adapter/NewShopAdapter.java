/*
 * Drives the shopping cart list, where each row shows one UserBean with a check mark and
 * plus/minus buttons. Check states live in the static isSelected map, keyed by row position, which
 * other classes read through getIsSelected. The plus and minus buttons change the buy count, write
 * the bean back through UserDao and redraw. They also notify the optional ShopToDetailListener so
 * another view can follow the cart. Dropping a count to zero deletes the item from the database
 * and the list and clears every check mark.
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
import com.example.lujun.minuo.activity.assistant.ShopToDetailListener;
import com.example.lujun.minuo.activity.db.UserDao;
import com.example.lujun.minuo.activity.dbbean.UserBean;
import com.example.lujun.minuo.activity.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 购物车列表：勾选、加减数量
 */
public class NewShopAdapter extends BaseAdapter {
    /**
     * Static, so all instances share one map; each constructor call replaces it with a fresh
     * all-false map.
     */
    private static HashMap<Integer, Boolean> isSelected = new HashMap<>();
    private Context context;
    private List<UserBean> mList;
    private ShopToDetailListener shopToDetailListener;

    public NewShopAdapter(Context context, List<UserBean> list) {
        this.context = context;
        this.mList = list;
        initSelected();
    }

    /**
     * Puts one false entry for each current position, 0..size-1. getView unboxes
     * isSelected.get(position), so the map needs an entry for every row shown.
     */
    private void initSelected() {
        isSelected = new HashMap<>();
        for (int i = 0; i < mList.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setShopToDetailListener(ShopToDetailListener shopToDetailListener) {
        this.shopToDetailListener = shopToDetailListener;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.newshop_item_layout, null);
            holder = new ViewHolder();
            holder.checkIV = (ImageView) convertView.findViewById(R.id.newshop_check_iv);
            holder.name = (TextView) convertView.findViewById(R.id.newshop_name_tv);
            holder.price = (TextView) convertView.findViewById(R.id.newshop_price_tv);
            holder.lose = (TextView) convertView.findViewById(R.id.newshop_lose_tv);
            holder.num = (TextView) convertView.findViewById(R.id.newshop_num_tv);
            holder.add = (TextView) convertView.findViewById(R.id.newshop_add_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UserBean bean = mList.get(position);
        holder.name.setText(bean.getGoodName());
        holder.price.setText("￥" + bean.getShopPrice() + "/" + bean.getShopUnit());
        holder.num.setText("" + bean.getBuyCount());
        holder.checkIV.setImageResource(isSelected.get(position) ? R.mipmap.xuanzhong : R.mipmap.weixuanzhong);
        holder.checkIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips only this row's flag, then redraws so the icon switches between the
                // checked and unchecked images.
                isSelected.put(position, !isSelected.get(position));
                notifyDataSetChanged();
            }
        });
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //2限购
                int numsum = 10000;
                // The cap is 10000 unless limit is "2" and numlimit is set, in which case numlimit
                // is the cap. For example, numlimit "3" with buyCount 3 shows the over-limit toast
                // and leaves the count unchanged.
                if (bean.getNumlimit() != null && "2".equals(bean.getLimit())) {
                    numsum = Integer.parseInt(bean.getNumlimit());
                }
                if (bean.getBuyCount() >= numsum) {
                    ToastUtils.show("超过限购数量");
                } else {
                    bean.setBuyCount(bean.getBuyCount() + 1);
                    // Saves the new count before redrawing, so the database and the row show the
                    // same number.
                    new UserDao(context).update(bean);
                    notifyDataSetChanged();
                    if (shopToDetailListener != null) {
                        shopToDetailListener.onUpdateDetailList(bean.getShopId());
                    }
                }
            }
        });
        holder.lose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDao userDao = new UserDao(context);
                int num = bean.getBuyCount() - 1;
                // Going below one removes the item from the database, the list and the listener's
                // view. For example, buyCount 1 minus one gives 0 and takes this branch.
                if (num <= 0) {
                    userDao.delete(bean);
                    mList.remove(position);
                    // Rows after the removed one shift down by one position, so the map is rebuilt
                    // from scratch, which clears every check mark.
                    initSelected();
                    notifyDataSetChanged();
                    if (shopToDetailListener != null) {
                        shopToDetailListener.onRemovePriduct(bean.getShopId(), bean);
                    }
                } else {
                    bean.setBuyCount(num);
                    userDao.update(bean);
                    notifyDataSetChanged();
                    if (shopToDetailListener != null) {
                        shopToDetailListener.onUpdateDetailList(bean.getShopId());
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Holds a row's child views in its tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView checkIV;
        TextView name, price, lose, num, add;
    }
}
