/*
 * Renders a sectioned product list in which each section is a product category and each row is one
 * product, and keeps a locally stored cart in step with row clicks. Rows bind from the product
 * entity, then read the current cart count for that product from UserDao, so the database, not the
 * view, holds the counts. Products with specs fetch their spec list over Volley on demand and show
 * it in a nested list driven by GuiGeAdapter. Every cart change refreshes the left adapter and,
 * when registered, notifies the callback listener and the holder click listener that starts the
 * add animation.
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
import com.example.lujun.minuo.activity.db.UserDao;
import com.example.lujun.minuo.activity.dbbean.UserBean;
import com.example.lujun.minuo.activity.mode.ShopProduct;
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

/**
 * Section indexes map to entries of protypeList and row positions map to that entry's product
 * list, so both lookups must stay in range of the list as it is at bind time.
 */
public class TestSectionedAdapter extends SectionedBaseAdapter {
    /**
     * Rebuilt on every members-only add click, so it only ever holds the most recent prompt.
     */
    private AlertDialog.Builder dialoga;
    /**
     * A single id shared by all rows, so starting a spec request on one row replaces the id set by
     * another.
     */
    private String flag="";
    private Context context;
    /**
     * Notified after every cart count change so it can redraw from the same stored counts, and
     * also handed to each GuiGeAdapter.
     */
    private LeftAdapter mLeftAdapter;
    /**
     * Kept as given, and counts are read from it on each call, so edits to the list show after the
     * adapter is notified.
     */
    private List<ShopProduct.ResultEntity.ProtypeListEntity> protypeList;
    /**
     * Replaced by each successful spec response; only the last created adapter is held here, while
     * each list view keeps its own.
     */
    private GuiGeAdapter guiGeAdapter;
    /**
     * Optional; every use is null-checked, and the value is read when a click or response happens,
     * not when the row is bound.
     */
    private onCallBackListener callBackListener;

    public void setCallBackListener(onCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }
    /**
     * At most one loading dialog exists at a time, because showDialog closes the previous one
     * before creating another.
     */
    private ProgressDialog pd;
    public TestSectionedAdapter(Context context, List<ShopProduct.ResultEntity.ProtypeListEntity> protypeList, LeftAdapter mLeftAdapter) {
        super();
        this.context = context;
        this.protypeList = protypeList;
        this.mLeftAdapter = mLeftAdapter;
    }
    @Override
    public Object getItem(int section, int position) {
        // Returns the product entity itself, taken from the same two-level lookup that
        // getCountForSection sizes.
        return protypeList.get(section).getBasicdataProductList().get(position);
    }
    @Override
    public long getItemId(int section, int position) {
        // Ids are only unique within a section; the first row of every section gets id 0.
        return position;
    }
    @Override
    public int getSectionCount() {
        return protypeList.size();
    }
    @Override
    public int getCountForSection(int section) {
        return protypeList.get(section).getBasicdataProductList().size();
    }
    @Override
    public View getItemView(int section, int position, View convertView,
                            ViewGroup parent) {
        // Views are looked up once per inflated row and cached in a ViewHolder tag; recycled rows
        // reuse it, so every visibility and text set below must be set again on each bind.
        ViewHolder holder = null;
        if(convertView==null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.product_item,null);
            holder = new ViewHolder();
            holder.head = (ImageView) convertView.findViewById(R.id.head);
            holder.title = (TextView)convertView.findViewById(R.id.product_item_title);
            holder.price = (TextView) convertView.findViewById(R.id.product_item_price);
            holder.add = (ImageView) convertView.findViewById(R.id.product_item_add);
            holder.lose = (ImageView)convertView.findViewById(R.id.product_item_lose);
            holder.shoppingNum = (TextView)convertView.findViewById(R.id.product_item_num);
            holder.limit = (TextView)convertView.findViewById(R.id.product_item_xianzhi);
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
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // The entity is captured as final so the listeners created below act on the product bound
        // now.
        final ShopProduct.ResultEntity.ProtypeListEntity.BasicdataProductListEntity product = protypeList.get(section).getBasicdataProductList().get(position);
        holder.shopInfo.setText(product.getSummary());
        // Spec products show a price range and the spec button in place of the add and remove
        // controls; the others show the unit price, sell unit and purchase limit.
        if(product.getHavespec().equals("1")){//有规格
            // flag holds the id of the product whose spec list was last requested.
            if (product.getId().equals(flag)){
                holder.isRL.setVisibility(View.VISIBLE);
            }else{
                holder.guigeTV.setText("选规格");
                holder.isRL.setVisibility(View.GONE);
            }

            holder.guigeTV.setVisibility(View.VISIBLE);
            holder.addloseLL.setVisibility(View.GONE);
            holder.guige_isjiangjia.setVisibility(View.VISIBLE);
            holder.lllaaaa.setVisibility(View.GONE);
            // For spec products the range text replaces the price, and the unit text is cleared so
            // a recycled row shows no unit from an earlier product.
            holder.price.setText(product.getPricerange());
            holder.shopUnit.setText("");
            holder.limit.setVisibility(View.GONE);
        }else{
            holder.guigeTV.setVisibility(View.GONE);
            holder.addloseLL.setVisibility(View.VISIBLE);
            // A unit price of 12.5 with unit "kg" shows as "￥12.5" followed by "/kg".
            holder.price.setText("￥" + product.getUnitprice());
            holder.shopUnit.setText("/" + product.getUnit());
            holder.isRL.setVisibility(View.GONE);
            holder.guige_isjiangjia.setVisibility(View.GONE);
            holder.lllaaaa.setVisibility(View.VISIBLE);
            holder.mUnit.setText("["+product.getSellunit()+"]");
            //0无限制，2限购，3限会员
            if (product.getIslimit() == null) {
                holder.limit.setVisibility(View.GONE);
            } else {
                if (product.getIslimit().equals("2")) {
                    holder.limit.setVisibility(View.VISIBLE);
                    holder.limit.setText("限" + product.getNumlimit()+ product.getSellunit());
                } else if (product.getIslimit().equals("3")){
                    holder.limit.setVisibility(View.VISIBLE);
                    holder.limit.setText("限会员");
                }else{
                    holder.limit.setVisibility(View.GONE);
                }
            }
        }
        // A recycled row still labelled "收起" from an earlier expand is set back to the collapsed
        // state here, for both kinds of product, before the new listeners are attached.
        if (holder.guigeTV.getText().toString().equals("收起")){
            holder.guigeTV.setText("选规格");
            holder.listView.setVisibility(View.GONE);
            holder.isRL.setVisibility(View.GONE);
        }
        // Listeners are created per bind and capture this holder and product, so each rebind
        // replaces the previous listeners on the recycled views. The tag names the product the row
        // shows now, so a late spec response leaves a row recycled for another product alone.
        holder.guigeTV.setTag(product.getId());
        // The holder is copied to a final local so the anonymous listeners and the network
        // callback can reach this row's views.
        final ViewHolder finalHolder = holder;
        holder.guigeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text doubles as the toggle state: "选规格" starts a request, and any
                // other text, such as "收起", collapses the list.
                if (finalHolder.guigeTV.getText().toString().equals("选规格")){
                    // The loading dialog opens before the request is queued and is closed by
                    // whichever listener runs, success or error.
                    showDialog();
                    flag = product.getId();
                    RequestQueue requestQueue = MyApplication.getRequestQueue();
                    // The shared request map from DummyData gets the product id added, and
                    // appendParameter turns it into the parameter string sent with the request.
                    Map<String, String> map = DummyData.getDummyDa();
                    map.put("productid",product.getId());
                    Log.d("req", "http://203.0.113.10/app/productSpec/getListByProductId" +map);
                    String param = MyJsonObjectRequest.appendParameter(context, "http://203.0.113.10/app/productSpec/getListByProductId", map);
                    MyJsonObjectRequest myJsonObjectRequest = new MyJsonObjectRequest
                            ("http://203.0.113.10/app/productSpec/getListByProductId", param, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    String data = response.toString();
                                    // The dialog is closed before the row check, so it goes away
                                    // even when the row now shows another product.
                                    cancleDialog();
                                    if (!product.getId().equals(finalHolder.guigeTV.getTag())) return;//本行已复用给别的商品
                                    if (data == null){
                                        Toast.makeText(context,"请检查网络",Toast.LENGTH_SHORT).show();
                                    }else{
                                        Log.d("规格参数",data);
                                        // The response is converted back to text and parsed into
                                        // GuiGeBean; only code 200 with at least one result
                                        // expands the row.
                                        GuiGeBean bean = JsonUtil.json2Bean(data, GuiGeBean.class);
                                        if (bean.getCode() == 200 ){
                                            if (bean.getResult().size() == 0){
                                                Toast.makeText(context,"该商品暂无规格",Toast.LENGTH_SHORT).show();
                                            }else{
                                                finalHolder.guigeTV.setText("收起");
                                                finalHolder.listView.setVisibility(View.VISIBLE);
                                                finalHolder.isRL.setVisibility(View.VISIBLE);
                                                // The new adapter receives the listeners held at
                                                // response time, so listeners set after this
                                                // response do not reach this row's spec list.
                                                guiGeAdapter = new GuiGeAdapter(product.getSummary(),bean.getResult(),context,mLeftAdapter,callBackListener,mHolderClickListener);
                                                finalHolder.listView.setAdapter(guiGeAdapter);
                                                guiGeAdapter.notifyDataSetChanged();
                                            }
                                        }else{
                                            Toast.makeText(context,bean.getMsg(),Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Any Volley failure, including the timeout set below, closes
                                    // the dialog and shows the network toast, leaving the row
                                    // collapsed.
                                    cancleDialog();
                                    Log.d("cuowu",error.toString());
                                    Toast.makeText(context,"请检查网络",Toast.LENGTH_SHORT).show();
                                }
                            });
                    // Volley's retry policy here waits 20000 ms on a single attempt, with no
                    // retries and no backoff.
                    myJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0));
                    requestQueue.add(myJsonObjectRequest);
                }else{
                    // Collapsing needs no request; it restores the label and hides the nested list
                    // and its container.
                    finalHolder.guigeTV.setText("选规格");
                    finalHolder.listView.setVisibility(View.GONE);
                    finalHolder.isRL.setVisibility(View.GONE);
                }
            }
        });
        // Opens the detail screen; the listener on tiaozhuanRL below builds the same bundle, so a
        // change to the extras must be made in both.
        holder.tiaozhuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ShopDetailActivity.class);
                Bundle bundle = new Bundle();
                // The cast requires getImgUrls to return an ArrayList or null.
                bundle.putStringArrayList("imgUrls", (ArrayList<String>) product.getImgUrls());
                bundle.putString("shopname", product.getProduct());
                bundle.putString("id",product.getId());
                bundle.putString("numlimit",product.getNumlimit());
                bundle.putString("protype",product.getProtype());
                bundle.putString("shopinfo",product.getSummary());
                // The price is passed as text built from the unit price, so 12.5 arrives as
                // "12.5".
                bundle.putString("shopprice",""+product.getUnitprice());
                bundle.putString("shopunit",product.getUnit());
                bundle.putString("sellunit",product.getSellunit());
                bundle.putString("limit",product.getIslimit());//0无限制，2限购，3限会员
                bundle.putString("url",product.getUrl());
                bundle.putString("guige",product.getHavespec());
                bundle.putString("guigeprice",product.getPricerange());
                // The webview URL comes from proContentUrl when it is non-empty and contains
                // "http"; otherwise from tourl when non-empty; otherwise from the pinfo path with
                // the product id appended.
                String data = "";
                if (product.getProContentUrl() != null && !product.getProContentUrl().equals("")) {
                    if(product.getProContentUrl().contains("http")){
                        bundle.putString("webview", product.getProContentUrl());
                    }else{
                        if(product.getTourl() !=null &&!product.getTourl().equals("")){
                            data = "http://203.0.113.10/" + product.getTourl();
                            bundle.putString("webview", data);
                        }else{
                            data = "http://203.0.113.10//app/product/pinfo/" + product.getId();
                            bundle.putString("webview", data);
                        }
                    }
                }else{
                    if(product.getTourl() !=null &&!product.getTourl().equals("")){
                        data = "http://203.0.113.10/" + product.getTourl();
                        bundle.putString("webview", data);
                    }else{
                        data = "http://203.0.113.10//app/product/pinfo/" + product.getId();
                        bundle.putString("webview", data);
                    }
                }

                intent.putExtra("bundle",bundle);
                context.startActivity(intent);
            }
        });
        // Same target and bundle as the tiaozhuan listener, so either view opens the same detail
        // screen.
        holder.tiaozhuanRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ShopDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("imgUrls", (ArrayList<String>) product.getImgUrls());
                bundle.putString("shopname", product.getProduct());
                bundle.putString("id",product.getId());
                bundle.putString("numlimit",product.getNumlimit());
                bundle.putString("protype",product.getProtype());
                bundle.putString("shopinfo",product.getSummary());
                bundle.putString("shopprice",""+product.getUnitprice());
                bundle.putString("shopunit",product.getUnit());
                bundle.putString("sellunit",product.getSellunit());
                bundle.putString("limit",product.getIslimit());//0无限制，2限购，3限会员
                bundle.putString("url",product.getUrl());
                bundle.putString("guige",product.getHavespec());
                bundle.putString("guigeprice",product.getPricerange());
                String data = "";
                if (product.getProContentUrl() != null && !product.getProContentUrl().equals("")) {
                    if(product.getProContentUrl().contains("http")){
                        bundle.putString("webview", product.getProContentUrl());
                    }else{
                        if(product.getTourl() !=null &&!product.getTourl().equals("")){
                            data = "http://203.0.113.10/" + product.getTourl();
                            bundle.putString("webview", data);
                        }else{
                            data = "http://203.0.113.10//app/product/pinfo/" + product.getId();
                            bundle.putString("webview", data);
                        }
                    }
                }else{
                    if(product.getTourl() !=null &&!product.getTourl().equals("")){
                        data = "http://203.0.113.10/" + product.getTourl();
                        bundle.putString("webview", data);
                    }else{
                        data = "http://203.0.113.10//app/product/pinfo/" + product.getId();
                        bundle.putString("webview", data);
                    }
                }

                intent.putExtra("bundle",bundle);
                context.startActivity(intent);
            }
        });
        // The image is loaded on every bind, so a recycled row is pointed at the current product's
        // URL.
        Picasso.with(context).load(product.getUrl()).into(holder.head);
        holder.title.setText(product.getProduct());
        // Any non-empty label shows the flag area with that text; null or empty hides it so
        // recycled rows drop an old label.
        if (product.getLabel()!=null&&!product.getLabel().equals("")){
            holder.vipFlagRL.setVisibility(View.VISIBLE);
            holder.vipFlagTV.setText(product.getLabel());
        }else {
            holder.vipFlagRL.setVisibility(View.GONE);
        }
        // The cart count is read from the database on each bind; no stored record hides the remove
        // button and count.
        UserDao userDao = new UserDao(context);
        UserBean userBean = userDao.queryById(product.getId());
        if(userBean==null){
            holder.lose.setVisibility(View.GONE);
            holder.shoppingNum.setVisibility(View.GONE);
        }else{
            holder.lose.setVisibility(View.VISIBLE);
            holder.shoppingNum.setVisibility(View.VISIBLE);
            holder.shoppingNum.setText(""+userBean.getBuyCount());
        }
        // Adds one unit to the stored cart count for this product, within the purchase limit and
        // after the membership check.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //0无限制，2限购，3限会员
                if ("3".equals(product.getIslimit()) && !PreferenceUtils.getString(context, "isvip").equals("1")) {
                    dialoga = new AlertDialog.Builder(context);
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
                    // 10000 is the cap used when the product has no purchase limit of type "2".
                    int numsum = 10000;
                    int num = 0;
                    // Only type "2" with a numlimit reads the limit, so numlimit "3" gives a cap
                    // of 3, while type "3" keeps 10000.
                    if (product.getNumlimit() != null && "2".equals(product.getIslimit())) {
                        numsum = Integer.parseInt(product.getNumlimit());
                    }
                    // A limit of 0 refuses the add before any database access.
                    if (numsum == 0) {
                        ToastUtils.show("超过限购数量");
                    } else {
                        UserDao userDao = new UserDao(context);
                        UserBean userBean = userDao.queryById(product.getId());
                        // With no stored record, the add inserts a new one, and its count becomes
                        // 1 through ++num from 0.
                        if (userBean == null) {
                            finalHolder.lose.setVisibility(View.VISIBLE);
                            finalHolder.shoppingNum.setVisibility(View.VISIBLE);
                            // The record copies the product fields together with the new count, so
                            // the database row is keyed and filled from the entity as bound now.
                            userBean = new UserBean(product.getSummary(), product.getId(), product.getProduct(), product.getProtype(), product.getUnitprice(), product.getUnit(), ++num, product.getNumlimit(), product.getIslimit(), product.getHavespec(), product.getUrl(), product.getSellunit());
                            userDao.insert(userBean);
                            finalHolder.shoppingNum.setText("" + userBean.getBuyCount());
                            mLeftAdapter.notifyDataSetChanged();
                            if (callBackListener!=null){
                                // Code "1" tells the listener a unit was added; the remove
                                // listener sends "2".
                                callBackListener.updateProduct("1");
                            }
                            // The add animation starts from the plus button's window coordinates,
                            // e.g. a view at x=620, y=1480 passes {620, 1480} to the listener.
                            if (mHolderClickListener != null){
                                int[] start_location = new int[2];// 一个整型数组，用来存储控件在窗口中的X、Y坐标
                                v.getLocationInWindow(start_location);// 获取加号在窗口中的X、Y坐标（也是动画开始的坐标）；数量控件刚显示，还没有位置
                                Drawable drawable = context.getResources()
                                        .getDrawable(R.drawable.adddetail);
                                mHolderClickListener.onHolderClick(drawable,start_location);
                            }
                        } else {
                            // With an existing record, the count is read again and compared with
                            // the cap before incrementing.
                            finalHolder.lose.setVisibility(View.VISIBLE);
                            finalHolder.shoppingNum.setVisibility(View.VISIBLE);
                            UserDao userDaob = new UserDao(context);
                            UserBean userBean1 = userDaob.queryById(product.getId());
                            num = userBean1.getBuyCount();
                            // With a cap of 3 and a stored count of 3, the add is refused; with a
                            // count of 2 it is stored as 3.
                            if (num >= numsum) {
                                ToastUtils.show("超过限购数量");
                            } else {
                                userBean = new UserBean(product.getSummary(), product.getId(), product.getProduct(), product.getProtype(), product.getUnitprice(), product.getUnit(), ++num, product.getNumlimit(), product.getIslimit(), product.getHavespec(), product.getUrl(), product.getSellunit());
                                userDaob.update(userBean);
                                finalHolder.shoppingNum.setText("" + userBean.getBuyCount());
                                mLeftAdapter.notifyDataSetChanged();
                                if (callBackListener!=null){
                                    callBackListener.updateProduct("1");
                                }
                                if (mHolderClickListener != null){
                                    int[] start_location = new int[2];// 一个整型数组，用来存储控件在窗口中的X、Y坐标
                                    finalHolder.shoppingNum.getLocationInWindow(start_location);// 获取数量控件在窗口中的X、Y坐标（也是动画开始的坐标）
                                    Drawable drawable = context.getResources()
                                            .getDrawable(R.drawable.adddetail);
                                    mHolderClickListener.onHolderClick(drawable,start_location);
                                }
                            }
                        }
                    }
                }
            }
        });
        // Removes one unit; reaching 0 deletes the record and hides the count and remove button,
        // and a higher count is updated in place.
        holder.lose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDao userDao = new UserDao(context);
                UserBean userBean = userDao.queryById(product.getId());
                // A missing record means the count is already 0, so nothing is written.
                if(userBean ==null){
                    Toast.makeText(context,"商品数已为0",Toast.LENGTH_SHORT).show();
                }else{
                    int num = userBean.getBuyCount();
                    // A count of 1 drops to 0 here, so the record is deleted rather than stored
                    // with 0.
                    if (--num == 0) {
                        userBean = new UserBean(product.getSummary(), product.getId(), product.getProduct(), product.getProtype(), product.getUnitprice(), product.getUnit(), num, product.getNumlimit(), product.getIslimit(), product.getHavespec(), product.getUrl(), product.getSellunit());
                        userDao.delete(userBean);
                        finalHolder.lose.setVisibility(View.GONE);
                        finalHolder.shoppingNum.setVisibility(View.GONE);
                        if (callBackListener!=null){
                            callBackListener.updateProduct("2");
                        }
                    }
                    // Only runs for counts that stay above zero; the deleted case leaves num at 0
                    // and skips it.
                    if (num>0){
                        userBean = new UserBean(product.getSummary(), product.getId(), product.getProduct(), product.getProtype(), product.getUnitprice(), product.getUnit(), num, product.getNumlimit(), product.getIslimit(), product.getHavespec(), product.getUrl(), product.getSellunit());
                        userDao.update(userBean);
                        finalHolder.shoppingNum.setText("" + userBean.getBuyCount());
                        mLeftAdapter.notifyDataSetChanged();
                        if (callBackListener!=null){
                            callBackListener.updateProduct("2");
                        }
                    }
                    // Runs after both branches, so the left adapter also redraws after a deletion,
                    // where the delete branch does not notify it.
                    mLeftAdapter.notifyDataSetChanged();
                }
            }
        });
        holder.shoppingNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    Integer.parseInt(finalHolder.shoppingNum.getText().toString());
                }

            }
        });
        return convertView;
    }
    /**
     * Receives the drawable and the window coordinates where the add animation starts.
     */
    public interface HolderClickListener{
        public void onHolderClick(Drawable drawable, int[] start_location);
    }

    private HolderClickListener mHolderClickListener;

    /**
     * May be called at any time; add clicks read the field when they happen, and GuiGeAdapter gets
     * the value current when its spec response arrives.
     */
    public void SetOnSetHolderClickListener(HolderClickListener holderClickListener){
        this.mHolderClickListener = holderClickListener;
    }
    // 加载中动画
    private void showDialog() {
        // Any dialog still open is closed first, so repeated spec clicks do not stack dialogs.
        cancleDialog();
        pd = new ProgressDialog(context);
        pd.setCanceledOnTouchOutside(false);// 点击外部不取消
        // Touching outside does not close the dialog, but the back key still can; the later
        // callback then finds it not showing and only clears the field.
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        pd.setMessage("正在加载中");
        pd.show();
    }
    // 取消加载动画
    private void cancleDialog() {
        // Safe to call when no dialog exists; both network listeners call it without checking.
        if (pd != null) {
            if (pd.isShowing()) {
                pd.dismiss();
                pd.cancel();
            }
            // Clearing the field lets the next showDialog start from a fresh dialog.
            pd = null;
        }
    }
    /**
     * Holds the row views so binds avoid repeated lookups; the fields are filled once when the row
     * is inflated.
     */
    class ViewHolder{
        ImageView head;
        TextView title;
        TextView price;
        ImageView lose;
        TextView shoppingNum;
        ImageView add;
        TextView limit;
        TextView shopInfo;
        TextView shopUnit;
        TextView mUnit;
        RelativeLayout vipFlagRL;
        TextView vipFlagTV;
        LinearLayout addloseLL;
        TextView guigeTV;
        MyListview listView;
        RelativeLayout tiaozhuan;
        RelativeLayout tiaozhuanRL;
        RelativeLayout isRL;
        TextView guige_isjiangjia;
        LinearLayout lllaaaa;
    }
    /**
     * Headers are recycled like rows; each bind sets the category name of the section.
     */
    @Override
    public View getSectionHeaderView(int section, View convertView,
                                     ViewGroup parent) {
        LinearLayout layout = null;
        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflator.inflate(R.layout.header_item, null);
        } else {
            layout = (LinearLayout) convertView;
        }
        // Applied on every bind, so recycled headers are non-clickable as well.
        layout.setClickable(false);
        TextView textView = (TextView) layout.findViewById(R.id.textItem);
        textView.setText(protypeList.get(section).getProClassName());
        return layout;
    }

}
