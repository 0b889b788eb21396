/*
 * Binds a list of products to recycled list rows and turns taps on each row into cart changes
 * stored through UserDao. getView fills a row from its product: products with specs get a toggle
 * that fetches spec options over Volley and shows them in a nested list backed by
 * MenuGuiGeAdapter, while other products get a price, a limit label and plus/minus controls. The
 * plus and minus handlers read the stored row for the product id, then insert, update or delete
 * it, refresh the count label and report "1" or "2" to onCallBackListener. The plus handler also
 * passes a drawable and a window position to HolderClickListener to start an animation. All rows
 * share flag and the single progress dialog field.
 */
package com.example.lujun.minuo.activity.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.MyApplication;
import com.example.lujun.minuo.activity.activity.ShopDetailActivity;
import com.example.lujun.minuo.activity.activity.WalletRechargeActivity;
import com.example.lujun.minuo.activity.assistant.onCallBackListener;
import com.example.lujun.minuo.activity.base.MyListview;
import com.example.lujun.minuo.activity.bean.GuiGeBean;
import com.example.lujun.minuo.activity.bean.MenuBean;
import com.example.lujun.minuo.activity.db.UserDao;
import com.example.lujun.minuo.activity.dbbean.UserBean;
import com.example.lujun.minuo.activity.utils.DummyData;
import com.example.lujun.minuo.activity.utils.JsonUtil;
import com.example.lujun.minuo.activity.utils.MyJsonObjectRequest;
import com.example.lujun.minuo.activity.utils.PreferenceUtils;
import com.example.lujun.minuo.activity.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MenuAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so changes made by the caller show only after
     * notifyDataSetChanged; getCount and getItem index straight into it.
     */
    private List<MenuBean.ResultEntity.RowsEntity> mList;
    private Context context;
    /**
     * The one progress dialog shown while a spec request is running; showDialog replaces it and
     * cancleDialog clears it, so overlapping requests share one dialog and the first reply closes
     * it.
     */
    private ProgressDialog pd;
    /**
     * Id of the product whose spec request was started last; getView shows the isRL area for the
     * row whose id matches it. It is set only when a spec toggle is tapped, and collapsing a row
     * does not reset it.
     */
    private String flag = "";
    /**
     * Each successful spec reply overwrites this, so it only ever points at the adapter of the
     * most recently expanded row.
     */
    private MenuGuiGeAdapter menuGuiGeAdapter;
    /**
     * Receives "1" after the plus button stores a count and "2" after the minus button does; it
     * may stay null because every call checks for null first.
     */
    private onCallBackListener callBackListener;
    private HolderClickListener mHolderClickListener;      //加号的监听

    /**
     * The context inflates rows, builds AlertDialogs and ProgressDialogs, opens UserDao and starts
     * activities, so it needs to be an Activity context for the dialogs to show.
     */
    public MenuAdapter(List<MenuBean.ResultEntity.RowsEntity> list, Context context) {
        this.mList = list;
        this.context = context;
    }

    public void setCallBackListener(onCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    /**
     * 加号的监听的回调函数
     */
    public void SetOnSetHolderClickListener(
            HolderClickListener l) {
        // The field is read when the plus button is clicked and when a spec reply builds a
        // MenuGuiGeAdapter, so a listener set later still reaches rows that are already bound.
        mHolderClickListener = l;
    }

    @Override
    public int getCount() {
        // One row per list element; there is no header or footer offset.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    /**
     * Every bind resets all visible state and attaches fresh listeners, because a recycled
     * convertView still carries the text, visibility and tag left over from whatever product it
     * showed before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.product_item, null);
            holder = new ViewHolder();
            holder.head = (ImageView) convertView.findViewById(R.id.head);
            holder.title = (TextView) convertView.findViewById(R.id.product_item_title);
            holder.price = (TextView) convertView.findViewById(R.id.product_item_price);
            holder.add = (ImageView) convertView.findViewById(R.id.product_item_add);
            holder.lose = (ImageView) convertView.findViewById(R.id.product_item_lose);
            holder.shoppingNum = (TextView) convertView.findViewById(R.id.product_item_num);
            holder.limit = (TextView) convertView.findViewById(R.id.product_item_xianzhi);
            holder.shopInfo = (TextView) convertView.findViewById(R.id.product_item_info);
            holder.shopUnit = (TextView) convertView.findViewById(R.id.product_item_shopunit);
            holder.mUnit = (TextView) convertView.findViewById(R.id.product_item_util);
            holder.vipFlagRL = (RelativeLayout) convertView.findViewById(R.id.product_item_vipflag_rl);
            holder.vipFlagTV = (TextView) convertView.findViewById(R.id.product_item_vipflag_text);
            holder.addloseLL = (LinearLayout) convertView.findViewById(R.id.addlose_ll);
            holder.guigeTV = (TextView) convertView.findViewById(R.id.guige_tv);
            holder.listView = (MyListview) convertView.findViewById(R.id.product_listview);
            holder.tiaozhuan = (RelativeLayout) convertView.findViewById(R.id.imgfuhao);
            holder.tiaozhuanRL = (RelativeLayout) convertView.findViewById(R.id.tiaozhuan_rl);
            holder.isRL = (RelativeLayout) convertView.findViewById(R.id.visi_rl);
            holder.guige_isjiangjia = (TextView) convertView.findViewById(R.id.guige_isjiangjia);
            holder.lllaaaa = (LinearLayout) convertView.findViewById(R.id.lllaaaa);

            // Storing the holder as the tag lets later binds of this view skip every findViewById
            // call.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listeners and the network callbacks below capture the
        // product this row shows at this bind.
        final MenuBean.ResultEntity.RowsEntity  product = mList.get(position);
        holder.shopInfo.setText(product.getSummary());
        // Spec products show the price range and a spec toggle and hide the plus/minus group and
        // the limit label, because quantities for them are chosen per spec in the nested list.
        if(product.getHavespec().equals("1")){
            // When this row's id matches flag, isRL is shown and the label is left alone. The
            // check below still collapses the row if the label reads 收起, so an expanded row comes
            // back collapsed once it is rebound.
            if (product.getId().equals(flag)) {
                holder.isRL.setVisibility(View.VISIBLE);
            } else {
                holder.guigeTV.setText("选规格");
                holder.isRL.setVisibility(View.GONE);
            }

            holder.guigeTV.setVisibility(View.VISIBLE);
            holder.addloseLL.setVisibility(View.GONE);

            holder.guige_isjiangjia.setVisibility(View.VISIBLE);
            holder.lllaaaa.setVisibility(View.GONE);
            holder.price.setText(product.getPricerange());
            holder.shopUnit.setText("");
            holder.limit.setVisibility(View.GONE);
        }else {
            holder.guigeTV.setVisibility(View.GONE);
            holder.addloseLL.setVisibility(View.VISIBLE);
            // Example: a unit price of 12.5 with unit 斤 and sell unit 盒 shows "￥12.5", "/斤" and
            // "[盒]".
            holder.price.setText("￥"+product.getUnitprice());
            holder.shopUnit.setText("/"+product.getUnit());
            holder.isRL.setVisibility(View.GONE);

            holder.guige_isjiangjia.setVisibility(View.GONE);
            holder.lllaaaa.setVisibility(View.VISIBLE);
            holder.mUnit.setText("["+product.getSellunit()+"]");

            // A null islimit hides the label. "2" shows the number limit, so numlimit "3" with
            // sell unit 盒 reads "限3盒". "3" shows the members-only label, and any other value hides
            // it.
            if (product.getIslimit()==null){
                holder.limit.setVisibility(View.GONE);
            }
            else {
                if (product.getIslimit().equals("2")) {   //这里可以concat值  限购，限购几个  ，限会员
                    holder.limit.setVisibility(View.VISIBLE);
                    holder.limit.setText("限"+product.getNumlimit()+product.getSellunit());
                } else if (product.getIslimit().equals("3")) {
                    holder.limit.setVisibility(View.VISIBLE);
                    holder.limit.setText("限会员");
                } else {
                    holder.limit.setVisibility(View.GONE);
                }
            }
        }
        // 复用的条目若仍处于展开状态，先收起规格列表
        if (holder.guigeTV.getText().toString().equals("收起")) {
            holder.guigeTV.setText("选规格");
            holder.listView.setVisibility(View.GONE);
            holder.isRL.setVisibility(View.GONE);
        }
        // The listeners act on the holder that was bound at the time. The tag names the product the
        // row shows now, so a late network response leaves a row recycled for another product alone.
        holder.guigeTV.setTag(product.getId());
        final ViewHolder finalHolder = holder;
        // The current label decides the action: 选规格 starts a network fetch, while any other text
        // collapses the list locally without a request.
        holder.guigeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalHolder.guigeTV.getText().toString().equals("选规格")) {
                    // The dialog opens before the request is queued; both the success and the
                    // error listener close it.
                    showDialog();
                    // flag is recorded as soon as the request starts, before any reply, so it
                    // names this product even if the request then fails.
                    flag = product.getId();
                    RequestQueue requestQueue = MyApplication.getRequestQueue();
                    // The product id is added to the shared parameter map, and appendParameter
                    // then turns it into the request body together with the context.
                    Map<String, String> map = DummyData.getDummyDa();
                    map.put("productid", product.getId());
                    Log.d("req", "http://203.0.113.10/app/productSpec/getListByProductId" + map);
                    String params = MyJsonObjectRequest.appendParameter(context, "http://203.0.113.10/app/productSpec/getListByProductId", map);
                    MyJsonObjectRequest request = new MyJsonObjectRequest("http://203.0.113.10/app/productSpec/getListByProductId", params, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            String result = jsonObject.toString();
                            // The dialog is closed before the recycle check, so it still goes away
                            // when the row now shows another product and the reply is dropped.
                            cancleDialog();
                            if (!product.getId().equals(finalHolder.guigeTV.getTag())) return;//本行已复用给别的商品
                            if (result == null) {
                                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                            } else {
                                Log.d("规格参数", result);
                                // A code of 200 with a non-empty result expands the row; an empty
                                // result only shows a toast, and any other code shows the server's
                                // msg.
                                GuiGeBean guiGeBean = JsonUtil.json2Bean(result, GuiGeBean.class);
                                if (guiGeBean.getCode() == 200) {
                                    if (guiGeBean.getResult().size() == 0) {
                                        Toast.makeText(context, "该商品暂无规格", Toast.LENGTH_SHORT).show();
                                    } else {
                                        finalHolder.guigeTV.setText("收起");
                                        finalHolder.listView.setVisibility(View.VISIBLE);
                                        finalHolder.isRL.setVisibility(View.VISIBLE);
                                        // A new spec adapter is built for each expansion. It gets
                                        // the summary and both listeners, so spec rows report to
                                        // the same callbacks as the plus and minus buttons.
                                        menuGuiGeAdapter = new MenuGuiGeAdapter(product.getSummary(), guiGeBean.getResult(), context, mHolderClickListener, callBackListener);
                                        finalHolder.listView.setAdapter(menuGuiGeAdapter);
                                        menuGuiGeAdapter.notifyDataSetChanged();

                                    }
                                } else {
                                    Toast.makeText(context, guiGeBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            cancleDialog();
                            Log.d("cuowu", volleyError.toString());
                            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });

                    // Gives a 20000 ms timeout with zero retries and a zero backoff multiplier, so
                    // there is exactly one attempt and a timeout reaches the error listener after
                    // 20 seconds.
                    request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0));
                    requestQueue.add(request);
                } else {
                    // Collapsing only hides the nested list and the isRL area; the spec adapter
                    // already set on the list view stays attached.
                    finalHolder.guigeTV.setText("选规格");
                    finalHolder.listView.setVisibility(View.GONE);
                    finalHolder.isRL.setVisibility(View.GONE);
                }
            }
        });
        // Opens the detail screen with the product's fields in a Bundle stored under the key
        // "bundle". tiaozhuanRL below builds the same Bundle, so a change to one handler needs the
        // same change in the other.
        holder.tiaozhuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopDetailActivity.class);
                Bundle bundle = new Bundle();
                // The cast works only if getImgUrls returns an ArrayList at runtime; any other
                // List type throws ClassCastException.
                bundle.putStringArrayList("imgUrls", (ArrayList<String>) product.getImgUrls());
                bundle.putString("shopname", product.getProduct());
                bundle.putString("id", product.getId());
                bundle.putString("numlimit", product.getNumlimit());
                bundle.putString("protype", product.getProtype());
                bundle.putString("shopinfo",product.getSummary());
                // String concatenation turns the unit price into text, so it needs no null check
                // here.
                bundle.putString("shopprice", ""+product.getUnitprice());
                bundle.putString("shopunit", product.getUnit());
                bundle.putString("sellunit", product.getSellunit());
                bundle.putString("limit", product.getIslimit());
                bundle.putString("url", product.getUrl());
                bundle.putString("guige",product.getHavespec());
                bundle.putString("guigeprice",product.getPricerange());

                // The web address is chosen in this order. A proContentUrl containing "http" is
                // used as it is. Otherwise a non-empty tourl is appended to the host, and when
                // tourl is empty too, the pinfo path plus the product id is used. Example:
                // proContentUrl "a.html" and tourl "p/7" give the host followed by "p/7".
                if (product.getProContentUrl()==null||product.getProContentUrl().equals("")){  //不存在详情连接
                    if (product.getTourl()==null||product.getTourl().equals("")){             // 不存在实际的跳转连接
                        bundle.putString("webview", "http://203.0.113.10//app/product/pinfo/" + product.getId());
                    }else {
                        String url_shop="http://203.0.113.10/"+product.getTourl();
                        bundle.putString("webview", url_shop);
                    }
                }else {                //存在详情链接
                    if (product.getProContentUrl().contains("http")){  //正儿八经http头的地址
                        bundle.putString("webview",product.getProContentUrl());
                    }else {                                 //放盘的不是正儿八经，用的跟转换定位链接
                        if (product.getTourl()==null||product.getTourl().equals("")){  // 不存在实际的跳转连接
                            bundle.putString("webview", "http://203.0.113.10//app/product/pinfo/" + product.getId());
                        }else {
                            String url_shop="http://203.0.113.10/"+product.getTourl();
                            bundle.putString("webview", url_shop);
                        }
                    }
                }

                intent.putExtra("bundle", bundle);
                context.startActivity(intent);
            }
        });
        // Same Bundle and the same address choice as the tiaozhuan handler above, so both tap
        // areas open the same detail screen.
        holder.tiaozhuanRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("imgUrls", (ArrayList<String>) product.getImgUrls());
                bundle.putString("shopname", product.getProduct());
                bundle.putString("id", product.getId());
                bundle.putString("numlimit", product.getNumlimit());
                bundle.putString("protype", product.getProtype());
                bundle.putString("shopinfo",product.getSummary());
                bundle.putString("shopprice", ""+product.getUnitprice());
                bundle.putString("shopunit", product.getUnit());
                bundle.putString("sellunit", product.getSellunit());
                bundle.putString("limit", product.getIslimit());
                bundle.putString("url", product.getUrl());
                bundle.putString("guige",product.getHavespec());
                bundle.putString("guigeprice",product.getPricerange());
                if (product.getProContentUrl()==null||product.getProContentUrl().equals("")){  //不存在详情连接
                    if (product.getTourl()==null||product.getTourl().equals("")){             // 不存在实际的跳转连接
                        bundle.putString("webview", "http://203.0.113.10//app/product/pinfo/" + product.getId());
                    }else {
                        String url_shop="http://203.0.113.10/"+product.getTourl();
                        bundle.putString("webview", url_shop);
                    }
                }else {                //存在详情链接
                    if (product.getProContentUrl().contains("http")){  //正儿八经http头的地址
                        bundle.putString("webview",product.getProContentUrl());
                    }else {                                 //放盘的不是正儿八经，用的跟转换定位链接
                        if (product.getTourl()==null||product.getTourl().equals("")){  // 不存在实际的跳转连接
                            bundle.putString("webview", "http://203.0.113.10//app/product/pinfo/" + product.getId());
                        }else {
                            String url_shop="http://203.0.113.10/"+product.getTourl();
                            bundle.putString("webview", url_shop);
                        }
                    }
                }
                intent.putExtra("bundle", bundle);
                context.startActivity(intent);
            }
        });
        // Picasso drops any pending load already aimed at this ImageView, so a recycled row does
        // not end up showing the previous product's image.
        Picasso.with(context).load(product.getUrl()).into(holder.head);
        holder.title.setText(product.getProduct());

        // A null or empty label hides the badge; any other text is shown in it as it is.
        if (product.getLabel()==null||product.getLabel().equals("")){
            holder.vipFlagRL.setVisibility(View.GONE);
        }else {
            holder.vipFlagRL.setVisibility(View.VISIBLE);
            holder.vipFlagTV.setText(product.getLabel());
        }
        // The cart count is read from the database on every bind. With a stored row, the minus
        // button and the count are shown; without one, both are hidden, so the count never shows
        // 0.
        UserDao userDao = new UserDao(context);
        UserBean userData = userDao.queryById(product.getId());

        if (userData == null) {
            holder.lose.setVisibility(View.GONE);
            holder.shoppingNum.setVisibility(View.GONE);
        } else {
            holder.lose.setVisibility(View.VISIBLE);
            holder.shoppingNum.setVisibility(View.VISIBLE);
            holder.shoppingNum.setText(userData.getBuyCount() + "");
        }
        // The plus button checks, in order, member-only access, then the per-product limit, then
        // the stored count, and only then writes to the database and starts the animation.
        holder.add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 10000 is the cap when the product has no number limit of its own.
                int numsum=10000;          //默认是万数字
                String isvip= PreferenceUtils.getString(context,"isvip");
                // A members-only product ("3") opens a recharge prompt for users whose stored
                // isvip is not "1", and the cart stays unchanged.
                if ("3".equals(product.getIslimit())&&!isvip.equals("1")){

                    AlertDialog.Builder dialoga = new AlertDialog.Builder(context);
                    dialoga.setMessage("主人，您现在还不是会员哦，快快充值，享受会员价吧！");
                    dialoga.setPositiveButton("立即充值", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, WalletRechargeActivity.class);
                            context.startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    dialoga.setNegativeButton("选购其他", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialoga.create().show();

                }else {

                    // Only islimit "2" with a non-null numlimit replaces the cap, for example
                    // numlimit "3" gives a cap of 3; a limit of "0" leads to the toast below and
                    // nothing is stored.
                    if (product.getNumlimit() != null&&"2".equals(product.getIslimit())) {
                        numsum = Integer.parseInt(product.getNumlimit());
                    }

                    if (numsum==0){
                        ToastUtils.show("超过限购数量");
                    }else {

                        UserDao userDao = new UserDao(context);
                        UserBean userData = userDao.queryById(product.getId());
                        // With no stored row, the first tap inserts a row with a count of 1 and
                        // shows the minus button and the count.
                        if (userData == null) {

                            int num=0;    // 若干用0替代
                            num++;
                            UserBean userBean = new UserBean(product.getSummary(),product.getId(), product.getProduct(), product.getProtype(),
                                    product.getUnitprice(), product.getUnit(), num, product.getNumlimit()+"",product.getIslimit(),product.getHavespec(),product.getUrl(),product.getSellunit());
                            userDao.insert(userBean);
                            finalHolder.lose.setVisibility(View.VISIBLE);
                            finalHolder.shoppingNum.setVisibility(View.VISIBLE);
                            finalHolder.shoppingNum.setText(userBean.getBuyCount() + "");

                            // "1" tells the listener that the cart grew.
                            if (callBackListener != null) {
                                callBackListener.updateProduct("1");
                            }

                            // 加号 加入购物车动画
                            if (mHolderClickListener != null ) {
                                // 获取当前item下得加号位置
                                int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                                // The animation starts from the plus button's position in the
                                // window; the count label has only just been shown.
                                v.getLocationInWindow(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）
                                // This first-add animation starts from the plus button's position
                                // in the window.
                                Drawable drawable = context.getResources().getDrawable(
                                        R.drawable.adddetail);// 这是需要用到动画的view
                                mHolderClickListener.onHolderClick(drawable, start_location);// 开始执行动画

                            }


                        } else {

                            // 判断商家是否有限购限制
                            UserDao userDaoq = new UserDao(context);
                            // Example with a cap of 3: a stored count of 3 only shows the toast,
                            // while a stored count of 2 is updated to 3.
                            int buyCount = userDao.queryById(product.getId()).getBuyCount();

                            if (buyCount >= numsum ){
                                ToastUtils.show("超过限购数量");
                            }else {

                                buyCount++;
                                UserBean userBean = new UserBean(product.getSummary(),product.getId(), product.getProduct(), product.getProtype(),
                                        product.getUnitprice(), product.getUnit(), buyCount, product.getNumlimit()+"",product.getIslimit(),product.getHavespec(),product.getUrl(),product.getSellunit());
                                userDaoq.update(userBean);

                                finalHolder.lose.setVisibility(View.VISIBLE);
                                finalHolder.shoppingNum.setVisibility(View.VISIBLE);
                                finalHolder.shoppingNum.setText(userBean.getBuyCount() + "");

                                if (callBackListener != null) {
                                    callBackListener.updateProduct("1");
                                }

                                // 加号 加入购物车动画
                                if (mHolderClickListener != null ) {
                                    // 获取当前item下得加号位置
                                    int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                                    // On later adds, the animation starts from the count label's
                                    // position instead of the plus button's.
                                    finalHolder.shoppingNum.getLocationInWindow(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）
                                    Drawable drawable = context.getResources().getDrawable(
                                            R.drawable.adddetail);// 这是需要用到动画的view
                                    mHolderClickListener.onHolderClick(drawable, start_location);// 开始执行动画

                                }


                            }
                        }
                    }
                }
            }
        });
        // The minus button removes one from the stored count. Reaching 0 deletes the row and hides
        // the controls; a count still above 0 is updated and shown. Both cases report "2".
        holder.lose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDao userDao = new UserDao(context);
                UserBean userData = userDao.queryById(product.getId());

                // With no stored row there is nothing to remove, so it only shows a toast.
                if (userData == null) {
                    Toast.makeText(context, "商品数已为0", Toast.LENGTH_SHORT).show();
                } else {
                    int buynum = userData.getBuyCount();
                    buynum--;
                    // Example: a stored count of 1 drops to 0 and the row is deleted, while a
                    // stored count of 4 drops to 3 and is updated.
                    if (buynum==0){
                        UserBean userBean = new UserBean(product.getSummary(),product.getId(), product.getProduct(), product.getProtype(),
                                product.getUnitprice(), product.getUnit(), buynum,product.getNumlimit()+"", product.getIslimit(),product.getHavespec(),product.getUrl(),product.getSellunit());
                        userDao.delete(userBean);
                        finalHolder.lose.setVisibility(View.GONE);
                        finalHolder.shoppingNum.setVisibility(View.GONE);
                        if (callBackListener != null) {
                            callBackListener.updateProduct("2");
                        }
                    }

                    if (buynum>0){
                        UserBean userBean = new UserBean(product.getSummary(),product.getId(), product.getProduct(), product.getProtype(),
                                product.getUnitprice(), product.getUnit(), buynum, product.getNumlimit()+"",product.getIslimit(),product.getHavespec(),product.getUrl(),product.getSellunit());
                        userDao.update(userBean);
                        finalHolder.shoppingNum.setText(userBean.getBuyCount() + "");
                        if (callBackListener != null) {
                            callBackListener.updateProduct("2");
                        }
                    }
                }
            }
        });


        holder.shoppingNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    Integer.parseInt(finalHolder.shoppingNum.getText().toString());
                }
            }
        });

        return convertView;
    }

    /**
     * One holder per inflated row view. Listeners from successive binds write to the same holder,
     * which is why the spec reply checks the guigeTV tag before it touches the views.
     */
    class ViewHolder {
        ImageView head;
        TextView title;
        TextView shopInfo;
        TextView price;
        TextView  shopUnit;
        ImageView add;
        ImageView lose;
        TextView limit;
        TextView mUnit;
        TextView shoppingNum;
        TextView vipFlagTV;
        RelativeLayout vipFlagRL;
        RelativeLayout tiaozhuan;
        RelativeLayout tiaozhuanRL;
        RelativeLayout isRL;
        LinearLayout addloseLL;
        TextView guigeTV;
        MyListview listView;
        TextView guige_isjiangjia;
        LinearLayout lllaaaa;
    }

    /**
     * 加号的点击监听
     *
     */
    public interface HolderClickListener {
        /**
         * start_location holds the x and y window coordinates of the view the animation starts
         * from.
         */
        void onHolderClick(Drawable drawableView,
                           int[] start_location);// 执行动画
    }

    /**
     * Any earlier dialog is closed first so that pd tracks only the newest one; touches outside it
     * do not close it.
     */
    private void showDialog() {
        cancleDialog();
        pd = new ProgressDialog(context);
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        pd.setMessage("正在加载中");
        pd.show();
    }

    /**
     * 取消加载进度框
     */
    private void cancleDialog() {
        // Does nothing when no dialog exists, and it always leaves pd null, so calling it twice in
        // a row, as a reply after showDialog can, has no further effect.
        if (pd != null) {
            if (pd.isShowing()) {
                pd.dismiss();
                pd.cancel();
            }
            pd = null;
        }
    }


}
