/*
 * Callback contract of two methods taking a product id; the second also takes a UserBean.
 */
package com.example.lujun.minuo.activity.assistant;

import com.example.lujun.minuo.activity.dbbean.UserBean;

public interface ShopToDetailListener {
    void onUpdateDetailList(String productId);

    void onRemovePriduct(String productId, UserBean mBean);
}
