/*
 * Shows search results as product rows in a list, letting the user change cart quantities, open
 * product details, and load a product's spec list inline. getView binds each row from mList. For
 * products with specs, it fetches the spec list over Volley and hands it to a nested
 * SearchGuiGeAdapter. For products without specs, it shows +/- controls that read and write the
 * cart count through UserDao, the local store keyed by product id. Both the spec adapter and the
 * +/- handlers report cart changes through the shared HolderClickListener (fly-to-cart animation)
 * and onCallBackListener (totals refresh). A single ProgressDialog field is opened and closed
 * around each spec request.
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
import com.example.lujun.minuo.activity.bean.SearchBean;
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

public class SearchAdapter extends BaseAdapter {
    private Context context;
    /**
     * Read directly by getCount, getItem and getView, so any change the caller makes to this list
     * appears after notifyDataSetChanged.
     */
    private List<SearchBean.ResultEntity.RowsEntity>mList;
    /***
     * 规格相关
     */
    private SearchGuiGeAdapter searchGuiGeAdapter;
    /**
     * Id of the product whose spec list was most recently requested. getView uses it to keep that
     * row's spec area visible when the row is rebound. It starts empty, so no row matches until a
     * spec request is made.
     */
    private String flag="";

    /**
     * The one loading dialog in use. showDialog replaces it and cancleDialog dismisses it and sets
     * it back to null, so at most one is referenced at a time.
     */
    private ProgressDialog pd;
    public SearchAdapter( List<SearchBean.ResultEntity.RowsEntity>mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    /**
     * 购物车
     */
    public interface HolderClickListener {
         public void onHolderClick(Drawable d, int[] start_location);
    }
    private HolderClickListener mHolderClickListener;
    public void SetOnSetHolderClickListener(HolderClickListener holderClickListener) {
        mHolderClickListener = holderClickListener;
    }
    /**
     * 修改购物车条目时需要回调
     */
    private onCallBackListener callBackListener;
    public void setCallBackListener(onCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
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
        // The row position doubles as the id, so ids are only stable while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle. Its child views are looked
        // up once and cached in a ViewHolder stored as the view's tag, so recycled rows skip
        // findViewById.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.product_item,null);
            holder=new ViewHolder();

            holder.head= (ImageView) convertView.findViewById(R.id.head);
            holder.title= (TextView) convertView.findViewById(R.id.product_item_title);
            holder.price= (TextView) convertView.findViewById(R.id.product_item_price);
            holder.add= (ImageView) convertView.findViewById(R.id.product_item_add);
            holder.lose= (ImageView) convertView.findViewById(R.id.product_item_lose);
            holder.shoppingNum= (TextView) convertView.findViewById(R.id.product_item_num);
            holder.limit= (TextView) convertView.findViewById(R.id.product_item_xianzhi);
            holder.shopInfo= (TextView) convertView.findViewById(R.id.product_item_info);
            holder.shopUnit= (TextView) convertView.findViewById(R.id.product_item_shopunit);
            holder.mUnit= (TextView) convertView.findViewById(R.id.product_item_util);
            holder.vipFlagRL= (RelativeLayout) convertView.findViewById(R.id.product_item_vipflag_rl);
            holder.vipFlagTV= (TextView) convertView.findViewById(R.id.product_item_vipflag_text);
            holder.addloseLL = (LinearLayout) convertView.findViewById(R.id.addlose_ll);
            /*************************************
             * 规格相关
             */
            holder.guigeTV= (TextView) convertView.findViewById(R.id.guige_tv);
            holder.listView = (MyListview) convertView.findViewById(R.id.product_listview);
            holder.tiaozhuan = (RelativeLayout) convertView.findViewById(R.id.imgfuhao);
            holder.tiaozhuanRL = (RelativeLayout) convertView.findViewById(R.id.tiaozhuan_rl);
            holder.isRL = (RelativeLayout) convertView.findViewById(R.id.visi_rl);
            holder.guige_isjiangjia = (TextView) convertView.findViewById(R.id.guige_isjiangjia);
            holder.lllaaaa = (LinearLayout) convertView.findViewById(R.id.lllaaaa);
            convertView.setTag(holder);

        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        // Captured as final so the click listeners below act on the product bound now, not on
        // whatever the recycled row shows later.
        final SearchBean.ResultEntity.RowsEntity product=mList.get(position);
        // The tag records which product the row shows at the moment. The spec response compares
        // against it to detect that the row was recycled while the request was in flight.
        holder.guigeTV.setTag(product.getId());//本行当前显示的商品
        // Final copy of the holder for use inside the anonymous listeners.
        final ViewHolder holder2=holder;
        /**
         * 根据是否有规格切换显示
         */
        holder.shopInfo.setText(product.getSummary());
        // Spec products hide the +/- controls and the purchase limit text, and show the price
        // range with an empty unit. Other products show a unit price such as "￥12.5" with "/" plus
        // the unit, and a sell-unit label in brackets.
        if (product.getHavespec().equals("1")) {//有规格
            // When this row's product is the last one whose specs were requested, the spec area
            // stays visible. Otherwise the label resets to "选规格" and the area is hidden.
            if(product.getId().equals(flag)){
                holder.isRL.setVisibility(View.VISIBLE);
            }else {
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
            holder.price.setText("￥" + product.getUnitprice());
            holder.shopUnit.setText("/"+product.getUnit());
            holder.isRL.setVisibility(View.GONE);
            holder.guige_isjiangjia.setVisibility(View.GONE);
            holder.lllaaaa.setVisibility(View.VISIBLE);
            holder.mUnit.setText("["+product.getSellunit()+"]");
            // A null limit type hides the limit text. "2" shows the per-product maximum with the
            // sell unit, "3" shows a members-only label, and any other value hides it.
            if (product.getIslimit() == null) {//限制
                holder.limit.setVisibility(View.GONE);
            } else {
                if (product.getIslimit().equals("2")) {//限购数量
                    holder.limit.setVisibility(View.VISIBLE);
                    holder.limit.setText("限" + product.getNumlimit() + product.getSellunit());
                } else if (product.getIslimit().equals("3")) {//会员限购
                    holder.limit.setVisibility(View.VISIBLE);
                    holder.limit.setText("限会员");
                } else {
                    holder.limit.setVisibility(View.GONE);
                }
            }
        }
        // A recycled row can still carry the "收起" (collapse) label from an expanded product.
        // Resetting it here collapses the inline list, so a new product never inherits another
        // product's open spec list.
        if(holder.guigeTV.getText().toString().equals("收起")){
            holder.guigeTV.setText("选规格");
            holder.listView.setVisibility(View.GONE);
            holder.isRL.setVisibility(View.GONE);
        }
        holder.guigeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label acts as the toggle state: "选规格" means collapsed, so a click fetches
                // the specs. Any other label means expanded, so the click collapses the list
                // without a request.
                if(holder2.guigeTV.getText().toString().equals("选规格")){
                    showDialog();
                    // Recorded before the response arrives, so a rebind during or after the
                    // request keeps this product's spec area visible.
                    flag=product.getId();
                    RequestQueue requestQueue1= MyApplication.getRequestQueue();
                    Map<String,String>map=DummyData.getDummyDa();
                    map.put("productid",product.getId());
                    Log.d("req","http://203.0.113.28/app/productSpec/getListByProductId"+map);
                    // The shared dummy parameter map plus the product id are appended to the
                    // request URL. The bare endpoint string is passed separately as the request's
                    // first argument.
                    String url=MyJsonObjectRequest.appendParameter(context,"http://203.0.113.28/app/productSpec/getListByProductId",map);
                    MyJsonObjectRequest jsonObjectRequest=new MyJsonObjectRequest("http://203.0.113.28/app/productSpec/getListByProductId", url, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            String json = jsonObject.toString();
                            cancleDialog();
                            // The dialog is closed first so it never stays up. If the row now
                            // shows a different product, the response is dropped rather than
                            // expanding the wrong row.
                            if (!product.getId().equals(holder2.guigeTV.getTag())) return;//本行已复用给别的商品
                            if (json == null) {
                                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                            } else {
                                Log.d("规格参数", json);
                                // A code of 200 with an empty result shows a "no specs" toast and
                                // leaves the row collapsed. A non-empty result switches the label
                                // to "收起" and fills the inline list. Any other code shows the
                                // server's message.
                                GuiGeBean bean= JsonUtil.json2Bean(json,GuiGeBean.class);
                                if(bean.getCode()==200){
                                    if(bean.getResult().size()==0){
                                        Toast.makeText(context, "该商品暂无规格", Toast.LENGTH_SHORT).show();
                                    }else {
                                        holder2.guigeTV.setText("收起");
                                        holder2.listView.setVisibility(View.VISIBLE);
                                        holder2.isRL.setVisibility(View.VISIBLE);
                                        // A fresh spec adapter is created for each successful
                                        // response. It receives the same animation and
                                        // cart-refresh listeners, so spec items update the cart
                                        // the same way plain items do. The field keeps only the
                                        // latest one.
                                        searchGuiGeAdapter =new SearchGuiGeAdapter(product.getSummary(),bean.getResult(),context,mHolderClickListener,callBackListener);
                                        holder2.listView.setAdapter(searchGuiGeAdapter);
                                        searchGuiGeAdapter.notifyDataSetChanged();
                                    }
                                }else {
                                    Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            cancleDialog();
                            Log.d("cuowu",volleyError.toString());
                            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }
                    );
                    // 20-second timeout with zero retries and a zero backoff multiplier, so a slow
                    // or failed request goes straight to the error listener.
                    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20*1000, 0, 0));
                    requestQueue1.add(jsonObjectRequest);
                }else {
                    // Collapse without a network call. flag is left unchanged.
                    holder2.guigeTV.setText("选规格");
                    holder2.listView.setVisibility(View.GONE);
                    holder2.isRL.setVisibility(View.GONE);
                }
            }
        });
        /**
         * 跳转详情
         */
        holder.tiaozhuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, ShopDetailActivity.class);
                Bundle  bundle=new Bundle();
                bundle.putStringArrayList("imgUrls", (ArrayList<String>) product.getImgUrls());//轮播图
                bundle.putString("shopname",product.getProduct());//商品名称
                bundle.putString("numlimit",product.getNumlimit());//限购数量
                bundle.putString("protype",product.getProtype());//商品类型
                bundle.putString("id",product.getId());//商品ID
                bundle.putString("shopinfo",product.getSummary());//商品info
                bundle.putString("shopprice",""+product.getUnitprice());//商品价格
                bundle.putString("shopunit",product.getUnit());//商品单位
                bundle.putString("sellunit",product.getSellunit());//销售单位
                bundle.putString("limit",product.getIslimit());//限购
                bundle.putString("url",product.getUrl());//小图
                bundle.putString("guige",product.getHavespec());//有无规格
                bundle.putString("guigeprice",product.getPricerange());//规格价格区间
                // The detail page URL is chosen in order. A non-empty content URL containing
                // "http" is used as-is. Otherwise a non-empty tourl is appended to the server
                // root. Otherwise the default product-info path with the product id is used.
                // Example: content URL "abc" and empty tourl fall through to the product-info path
                // for this id.
                if(product.getProContentUrl()!=null&&!product.getProContentUrl().equals("")){
                    if(product.getProContentUrl().contains("http")){
                        bundle.putString("webview",product.getProContentUrl());//webview地址
                    }else {
                        //对web地址进行处理
                        if(product.getTourl()!=null&&!product.getTourl().equals("")){
                            bundle.putString("webview","http://203.0.113.28/"+product.getTourl());//webview地址
                        }else {
                            bundle.putString("webview","http://203.0.113.28//app/product/pinfo/"+product.getId());//webview地址
                        }
                    }
                }else {
                    if(product.getTourl()!=null&&!product.getTourl().equals("")){
                        bundle.putString("webview","http://203.0.113.28/"+product.getTourl());//webview地址
                    }else {
                        bundle.putString("webview","http://203.0.113.28//app/product/pinfo/"+product.getId());//webview地址
                    }
                }
                intent.putExtra("bundle",bundle);
                context.startActivity(intent);
            }
        });
        /**
         * 跳转详情
         */
        holder.tiaozhuanRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, ShopDetailActivity.class);
                Bundle  bundle=new Bundle();
                bundle.putStringArrayList("imgUrls", (ArrayList<String>) product.getImgUrls());//轮播图
                bundle.putString("shopname",product.getProduct());//商品名称
                bundle.putString("numlimit",product.getNumlimit());//限购数量
                bundle.putString("protype",product.getProtype());//商品类型
                bundle.putString("id",product.getId());//商品ID
                bundle.putString("shopinfo",product.getSummary());//商品info
                bundle.putString("shopprice",""+product.getUnitprice());//商品价格
                bundle.putString("shopunit",product.getUnit());//商品单位
                bundle.putString("sellunit",product.getSellunit());//销售单位
                bundle.putString("limit",product.getIslimit());//限购
                bundle.putString("url",product.getUrl());//小图
                bundle.putString("guige",product.getHavespec());//有无规格
                bundle.putString("guigeprice",product.getPricerange());//规格价格区间
                if(product.getProContentUrl()!=null&&!product.getProContentUrl().equals("")){
                    if(product.getProContentUrl().contains("http")){
                        bundle.putString("webview",product.getProContentUrl());//webview地址
                    }else {
                        //对web地址进行处理
                        if(product.getTourl()!=null&&!product.getTourl().equals("")){
                            bundle.putString("webview","http://203.0.113.28/"+product.getTourl());//webview地址
                        }else {
                            bundle.putString("webview","http://203.0.113.28//app/product/pinfo/"+product.getId());//webview地址
                        }
                    }
                }else {
                    if(product.getTourl()!=null&&!product.getTourl().equals("")){
                        bundle.putString("webview","http://203.0.113.28/"+product.getTourl());//webview地址
                    }else {
                        bundle.putString("webview","http://203.0.113.28//app/product/pinfo/"+product.getId());//webview地址
                    }
                }
                intent.putExtra("bundle",bundle);
                context.startActivity(intent);
            }
        });
        // Picasso loads the product image into the row's head view.
        Picasso.with(context).load(product.getUrl()).into(holder.head);
        holder.title.setText(product.getProduct());
        // The badge is hidden for a null or empty label and otherwise shows the label text.
        if(product.getLabel()==null||product.getLabel().equals("")){
            holder.vipFlagRL.setVisibility(View.GONE);
        }else {
            holder.vipFlagRL.setVisibility(View.VISIBLE);
            holder.vipFlagTV.setText(product.getLabel());
        }
        // The cart count comes from the local store, not from the product. A missing record hides
        // the minus button and count, while an existing one shows its buy count.
        UserDao userDao=new UserDao(context);
        UserBean userDataOld=userDao.queryById(product.getId());
        if(userDataOld==null){
            holder.lose.setVisibility(View.GONE);
            holder.shoppingNum.setVisibility(View.GONE);
        }else {
            holder.lose.setVisibility(View.VISIBLE);
            holder.shoppingNum.setVisibility(View.VISIBLE);
            holder.shoppingNum.setText(""+userDataOld.getBuyCount());
        }
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否会员
                String isvip = PreferenceUtils.getString(context, "isvip");
                // Members-only products ("3") are blocked for users whose stored isvip value is
                // not "1". A dialog offers recharge or browsing on, and the return leaves the cart
                // untouched.
                if("3".equals(product.getIslimit())&&!isvip.equals("1")){
                    AlertDialog.Builder dialoga=new AlertDialog.Builder(context);
                    dialoga.setMessage("主人，您现在还不是会员哦，快快充值，享受会员价吧！");
                    dialoga.setPositiveButton("立即充值", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent=new Intent(context, WalletRechargeActivity.class);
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
                    AlertDialog dialog1=dialoga.create();
                    dialog1.show();
                    return;
                }
                // 10000 acts as "no limit". Only when the limit type is "2" and numlimit is
                // non-null is numlimit parsed as the cap, e.g. "3" gives numsum 3.
                int numsum=10000;//限购数量
                if (product.getNumlimit()!=null) {
                    if("2".equals(product.getIslimit())){
                        numsum=Integer.parseInt(product.getNumlimit());
                    }
                }
                // A cap of 0 means the product can never be added, so the store is not touched.
                if(numsum==0){
                    ToastUtils.show("超过限购数量");
                }else {
                    UserDao dao=new UserDao(context);
                    UserBean userDataOld=dao.queryById(product.getId());
                    // No record yet: a new entry is inserted with a count of 1, and the minus
                    // button and count become visible.
                    if(userDataOld==null) {
                        int num=0;
                        num++;
                        UserBean userData = new UserBean(product.getSummary(),product.getId(), product.getProduct(), product.getProtype(), product.getUnitprice(), product.getUnit(), num,""+product.getNumlimit(),product.getIslimit(),product.getHavespec(),product.getUrl(),product.getSellunit());
                        dao.insert(userData);
                        holder.lose.setVisibility(View.VISIBLE);
                        holder.shoppingNum.setVisibility(View.VISIBLE);
                        holder.shoppingNum.setText("" + userData.getBuyCount());
                        if (callBackListener != null) {
                            //价格变化，需要刷新购物车底部数值
                            callBackListener.updateProduct("1");
                        }
                        if (mHolderClickListener != null) {
                            int[] start_location = new int[2];
                            // On the first add the animation starts from the plus button itself,
                            // because the count view was hidden until just now.
                            v.getLocationInWindow(start_location);
                            Drawable drawable= context.getResources().getDrawable(R.drawable.adddetail);//小圆点
                            mHolderClickListener.onHolderClick(drawable, start_location);
                        }
                    }else {
                        UserDao dao2=new UserDao(context);
                        // The existing count is re-read from the store so the cap is checked
                        // against the stored value, not against the row's text.
                        int num=dao.queryById(product.getId()).getBuyCount();
                        // With a cap of 3, a stored count of 3 shows the limit toast, while a
                        // count of 2 is raised to 3 and saved.
                        if(num>=numsum){
                            ToastUtils.show("超过限购数量");
                        }else {
                            num++;
                            UserBean userData = new UserBean(product.getSummary(), product.getId(), product.getProduct(), product.getProtype(), product.getUnitprice(), product.getUnit(), num, "" + product.getNumlimit(), product.getIslimit(), product.getHavespec(), product.getUrl(), product.getSellunit());
                            dao2.update(userData);
                            holder.lose.setVisibility(View.VISIBLE);
                            holder.shoppingNum.setVisibility(View.VISIBLE);
                            holder.shoppingNum.setText("" + userData.getBuyCount());
                            if (callBackListener != null) {
                                //价格变化，需要刷新购物车底部数值
                                callBackListener.updateProduct("1");
                            }
                            if (mHolderClickListener != null) {
                                int[] start_location = new int[2];
                                // On later adds the animation starts from the visible count view.
                                holder.shoppingNum.getLocationInWindow(start_location);
                                Drawable drawable = context.getResources().getDrawable(R.drawable.adddetail);//小圆点
                                mHolderClickListener.onHolderClick(drawable, start_location);
                            }
                        }
                    }
                }
            }
        });
        holder.lose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDao dao=new UserDao(context);
                UserBean userDataOld=dao.queryById(product.getId());
                // Without a stored record there is nothing to decrement, so only a toast is shown.
                if (userDataOld==null) {
                    Toast.makeText(context,"商品数已为0",Toast.LENGTH_SHORT).show();
                }else {
                    int num=userDataOld.getBuyCount();
                    num--;
                    // Going from 1 to 0 deletes the record and hides the minus button and count,
                    // so the next add inserts a fresh entry.
                    if(num==0){
                        UserBean userData = new UserBean(product.getSummary(), product.getId(), product.getProduct(), product.getProtype(), product.getUnitprice(), product.getUnit(), num,""+product.getNumlimit(),product.getIslimit(),product.getHavespec(),product.getUrl(),product.getSellunit());
                        dao.delete(userData);
                        holder.lose.setVisibility(View.GONE);
                        holder.shoppingNum.setVisibility(View.GONE);
                        if(callBackListener!=null){
                            //价格变化，需要刷新购物车底部数值
                            callBackListener.updateProduct("2");
                        }
                    }
                    // Counts still above zero are saved back with the decremented value, e.g. 3
                    // becomes 2.
                    if(num>0) {
                        UserBean userData = new UserBean(product.getSummary(), product.getId(), product.getProduct(), product.getProtype(), product.getUnitprice(), product.getUnit(), num,""+product.getNumlimit(),product.getIslimit(),product.getHavespec(),product.getUrl(),product.getSellunit());
                        dao.update(userData);
                        holder.shoppingNum.setText(""+userData.getBuyCount());
                        if(callBackListener!=null){
                            //价格变化，需要刷新购物车底部数值
                            callBackListener.updateProduct("2");
                        }
                    }
                }
            }
        });
        holder.shoppingNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
                if(!hasFocus){
                    //失去焦点
                    Integer.parseInt(holder2.shoppingNum.getText().toString());
                }
            }
        });
        return convertView;
    }
     /**
      * Child views of one row, filled once when the row is inflated and reused each time the row
      * is rebound.
      */
     class ViewHolder{
        ImageView head,add,lose;
         RelativeLayout isRL;
        TextView title,price,shoppingNum,limit,shopInfo,shopUnit,mUnit,vipFlagTV,guige_isjiangjia;
        RelativeLayout vipFlagRL,tiaozhuan,tiaozhuanRL;
        MyListview listView;
        LinearLayout addloseLL,lllaaaa;
        TextView guigeTV;
    }

    /**
     * 等待框
     */
    private void showDialog() {
        // Any earlier dialog is closed first, so repeated spec clicks do not stack dialogs.
        cancleDialog();
        pd = new ProgressDialog(context);
        // Touching outside the dialog does not dismiss it. It is closed by cancleDialog when the
        // spec request finishes or fails.
        pd.setCanceledOnTouchOutside(false);// 点击其它区域不能取消
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        pd.setMessage("正在加载中");
        pd.show();
    }

    /**
     * Dismisses the dialog only if it is showing. It always clears the field afterwards, so
     * calling it again or with no dialog does nothing.
     */
    private void cancleDialog() {
        if (pd != null) {
            if (pd.isShowing()) {
                pd.dismiss();
                pd.cancel();
            }
            pd = null;
        }
    }
}
