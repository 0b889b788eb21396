/*
 * Search screen that sends the typed query to one of two product-list endpoints, shows the
 * returned rows through SearchAdapter, and keeps a cart panel whose rows come from UserDao. The
 * "flag" Intent extra picks the endpoint: "1" uses initData without credentials, anything else
 * uses searchData with token and userId. Cart badge, checkout background and cart icon are redrawn
 * by setPrise on resume and from each adapter callback. Tapping an item's add control in a result
 * row triggers doAnim, which flies an image copy across a transparent overlay toward the cart. The
 * running-animation counter, isClean and myHandler together decide when the overlay is emptied.
 */
package com.example.lujun.minuo.activity.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.MainActivity;
import com.example.lujun.minuo.activity.MyApplication;
import com.example.lujun.minuo.activity.adapter.NewShopAdapter;
import com.example.lujun.minuo.activity.adapter.SearchAdapter;
import com.example.lujun.minuo.activity.assistant.ShopToDetailListener;
import com.example.lujun.minuo.activity.assistant.onCallBackListener;
import com.example.lujun.minuo.activity.bean.SearchBean;
import com.example.lujun.minuo.activity.db.UserDao;
import com.example.lujun.minuo.activity.dbbean.UserBean;
import com.example.lujun.minuo.activity.jupsh.Logger;
import com.example.lujun.minuo.activity.utils.DummyData;
import com.example.lujun.minuo.activity.utils.JsonUtil;
import com.example.lujun.minuo.activity.utils.MyJsonObjectRequest;
import com.example.lujun.minuo.activity.utils.NavigationBarUtil;
import com.example.lujun.minuo.activity.utils.PreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers itself as the click handler for its own views and as the callback target of both
 * adapters, so cart edits made inside either list come back here to refresh the lists and badge.
 */
public class SearchActivity extends Activity implements View.OnClickListener, ShopToDetailListener, onCallBackListener {

    private EditText searchET;

    private TextView searchTV;

    /**
     * Trimmed query text, set only when the search button is tapped with non-empty input; both
     * request builders URL-encode it.
     */
    private String mSearch;

    /**
     * Shown when a search returns no rows; hidden again before each new request.
     */
    private LinearLayout emptyView;

    private LinearLayout mBack;

    private ImageView emptyIV;

    private TextView emptyTV;

    /**
     * Holds search results, while shoppingLV below holds cart rows inside the hidden cart panel.
     */
    private ListView mListView;

    private ListView shoppingLV;

    private SearchAdapter searchAdapter;

    /**
     * Empty-cart view inside the cart panel, shown by getData when the database has no rows.
     */
    private LinearLayout emptyLL;

    /**
     * Read from the "flag" extra in initView; the Intent must carry it, since equals is called on
     * it directly.
     */
    private String flagA;

    private NewShopAdapter adapter;

    /**
     * Cart rows, replaced by dao.selectAll() in getData, setPrise and the checkout branch; keys of
     * NewShopAdapter.getIsSelected() are used as positions into this list.
     */
    private List<UserBean> mList = new ArrayList<>();

    /**
     * Cart panel, opened by the cart icon and hidden by the close button, the background tap,
     * onPause and a delete-all.
     */
    private RelativeLayout yincangRL;
    private LinearLayout cardShopLayout;
    private View bg_layout;
    private TextView shoppingNum;
    private ImageView shopping_cart;
    private TextView settlement;
    private TextView shoppingPrise;
    private ImageView closeShopCartIV;
    private LinearLayout delLL;
    private LinearLayout qxanLL;
    private ImageView qxanIV;
    private int AnimationDuration = 500;//整个动画时间
    /**
     * Full-screen transparent overlay on the decor view that holds the flying images.
     */
    private FrameLayout animation_viewGroup;

    /**
     * Number of fly animations currently running; the overlay is cleared only when it returns to
     * zero.
     */
    private int number = 0;


    /**
     * Set true when the last running animation ends and a clear is queued on myHandler; doAnim
     * reads it before adding a new image.
     */
    private boolean isClean = false;

    /**
     * Select-all state of the cart panel, toggled by qxan_ll and reset to false whenever the panel
     * is hidden.
     */
    private boolean qxFlag = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws when
        // content has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (NavigationBarUtil.hasNavigationBar(this)) {
            NavigationBarUtil.initActivity(findViewById(android.R.id.content));
        }
        setContentView(R.layout.acticity_search_layout);
        // Runs after setContentView because every lookup in initView needs the inflated layout.
        initView();
    }

    /**
     * Public search: page "1", product only, no token, so a 504 relogin branch is not handled
     * here.
     */
    private void initData() {

        RequestQueue requestQueue = MyApplication.getRequestQueue();
        Map<String, String> m = DummyData.getDummyDa();
        m.put("page", "1");
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not reached in
            // practice; a failure would send no product parameter.
            m.put("product", URLEncoder.encode(mSearch, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("搜索商品接口", "http://203.0.113.10/app/product/list" + m);
        String url = MyJsonObjectRequest.appendParameter(SearchActivity.this, "http://203.0.113.10/app/product/list", m);

        MyJsonObjectRequest request = new MyJsonObjectRequest("http://203.0.113.10/app/product/list", url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String jsonString = response.toString();
                        if (jsonString == null) {
                            Toast.makeText(SearchActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            Logger.d("搜索商品", jsonString);
                            SearchBean json = JsonUtil.json2Bean(jsonString, SearchBean.class);
                            // Code 200 is success; rows null or empty show the empty view,
                            // otherwise a fresh SearchAdapter replaces the previous one so
                            // callbacks and notifies reach only the latest results.
                            if (json.getCode() == 200) {
                                if (json.getResult().getRows() == null || json.getResult().getRows().size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                    searchAdapter = new SearchAdapter(json.getResult().getRows(), SearchActivity.this);
                                    searchAdapter.SetOnSetHolderClickListener(new SearchAdapter.HolderClickListener() {
                                        @Override
                                        public void onHolderClick(Drawable drawable, int[] startLocation) {//开始执行组合动画
                                            doAnim(drawable, startLocation);
                                        }
                                    });
                                    mListView.setAdapter(searchAdapter);
                                    searchAdapter.setCallBackListener(SearchActivity.this);
                                }
                            } else {
                                // Any other code shows the server's msg text.
                                Toast.makeText(SearchActivity.this, json.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("cuowu", error.toString());
                Toast.makeText(SearchActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
        // 20000 ms timeout, zero retries and no backoff multiplier, so a slow server produces one
        // error toast rather than repeated requests.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000, 0, 0f));
        requestQueue.add(request);
    }

    /**
     * Search over the user's own purchases: page "0" plus token and userId from preferences,
     * otherwise the same response handling as initData.
     */
    private void searchData() {

        RequestQueue requestQueue = MyApplication.getRequestQueue();
        Map<String, String> m = DummyData.getDummyDa();
        m.put("page", "0");
        m.put("token", PreferenceUtils.getString(this, "token"));
        m.put("userId", PreferenceUtils.getString(this, "userId"));
        try {
            m.put("product", URLEncoder.encode(mSearch, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 参数中含有 token，不写入日志
        Log.d("搜索商品接口", "http://203.0.113.10/app/product/prolist");
        String url = MyJsonObjectRequest.appendParameter(SearchActivity.this, "http://203.0.113.10/app/product/prolist", m);

        MyJsonObjectRequest request = new MyJsonObjectRequest("http://203.0.113.10/app/product/prolist", url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String jsonString = response.toString();
                        if (jsonString == null) {
                            Toast.makeText(SearchActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            Logger.d("搜索商品", jsonString);
                            SearchBean json = JsonUtil.json2Bean(jsonString, SearchBean.class);
                            if (json.getCode() == 200) {
                                if (json.getResult().getRows() == null || json.getResult().getRows().size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                    searchAdapter = new SearchAdapter(json.getResult().getRows(), SearchActivity.this);
                                    searchAdapter.SetOnSetHolderClickListener(new SearchAdapter.HolderClickListener() {
                                        @Override
                                        public void onHolderClick(Drawable drawable, int[] startLocation) {//开始执行组合动画
                                            doAnim(drawable, startLocation);
                                        }
                                    });
                                    mListView.setAdapter(searchAdapter);
                                    searchAdapter.setCallBackListener(SearchActivity.this);
                                }
                            } else if (json.getCode() == 504) {
                                Intent intent = new Intent(SearchActivity.this, LoginActivity.class);
                                intent.putExtra("relogin", "1");
                                startActivity(intent);
                                finish();
                                MainActivity.instance.finish();
                            } else {
                                Toast.makeText(SearchActivity.this, json.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("cuowu", error.toString());
                Toast.makeText(SearchActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000, 0, 0f));
        requestQueue.add(request);

    }


    /**
     * Reloads cart rows from the database; with rows it builds a new NewShopAdapter each call and
     * re-registers this as its listener.
     */
    private void getData() {
        // Clears the previous list object before it is replaced, so anything still holding it sees
        // it empty.
        mList.clear();
        UserDao dao = new UserDao(getApplicationContext());
        mList = dao.selectAll();
        if (mList.size() != 0) {
            emptyLL.setVisibility(View.GONE);
            shoppingLV.setVisibility(View.VISIBLE);
            Log.d("listsize====", mList.size() + "");
            adapter = new NewShopAdapter(getApplicationContext(), mList);
            shoppingLV.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.setShopToDetailListener(this);
        } else {
            // With no rows, the old adapter, if any, is notified and the list is hidden, leaving
            // only the empty view.
            emptyLL.setVisibility(View.VISIBLE);
            if (adapter != null) {
                mList.clear();
                adapter.notifyDataSetChanged();
                shoppingLV.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Looks up and wires every view, then calls setPrise so the badge is correct from the first
     * frame.
     */
    private void initView() {

        flagA = getIntent().getStringExtra("flag");

        // The overlay is created here, once, so doAnim and myHandler always find it present.
        animation_viewGroup = createAnimLayout();

        closeShopCartIV = (ImageView) findViewById(R.id.shop_cart_img_close);

        shopping_cart = (ImageView) findViewById(R.id.shopping_cart);
        shopping_cart.setOnClickListener(this);

        shoppingNum = (TextView) findViewById(R.id.shoppingNum);
        shoppingPrise = (TextView) findViewById(R.id.shoppingPrise);

        settlement = (TextView) findViewById(R.id.settlement);
        settlement.setOnClickListener(this);

        cardShopLayout = (LinearLayout) findViewById(R.id.shopcart_layout);

        bg_layout = findViewById(R.id.bg_layout);
        bg_layout.setOnClickListener(this);

        delLL = (LinearLayout) findViewById(R.id.del_lin);
        delLL.setOnClickListener(this);

        emptyLL = (LinearLayout) findViewById(R.id.search_empty_view);

        shoppingLV = (ListView) findViewById(R.id.shopping_listview);

        mListView = (ListView) findViewById(R.id.search_listview);

        mBack = (LinearLayout) findViewById(R.id.ll_back);
        mBack.setOnClickListener(this);//返回

        searchET = (EditText) findViewById(R.id.et_search);

        emptyView = (LinearLayout) findViewById(R.id.empty_view);

        searchTV = (TextView) findViewById(R.id.search_tv);
        searchTV.setOnClickListener(this);//搜索

        emptyIV = (ImageView) findViewById(R.id.empty_search_view);

        emptyTV = (TextView) findViewById(R.id.empty_search_tv);

        yincangRL = (RelativeLayout) findViewById(R.id.yincang_rl);

        qxanLL = (LinearLayout) findViewById(R.id.qxan_ll);
        qxanIV = (ImageView) findViewById(R.id.qxan_img);
        qxanLL.setOnClickListener(this);

        setPrise();

        // Any flag other than "1" means the purchase-history search, so the prompt changes to
        // match.
        if (!flagA.equals("1")) {
            searchET.setHint("输入您曾经购买过的商品");
        }

        // Closing resets the select-all icon and flag, same as the background tap and onPause, so
        // reopening never starts in select-all mode.
        closeShopCartIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.this.yincangRL.setVisibility(View.GONE);
                qxanIV.setImageResource(R.mipmap.weixuanzhong);
                qxFlag = false;
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.search_tv:
                // Empty input only shows a toast and sends nothing.
                mSearch = searchET.getText().toString().trim();
                if (mSearch != null && !mSearch.equals("")) {
                    emptyView.setVisibility(View.GONE);
                    // The empty view's icon and text are preset before the request, so a no-result
                    // response shows the not-found message.
                    emptyIV.setImageResource(R.mipmap.sad_icon_searchpage);
                    emptyTV.setText("蓝瘦，没有找到您想要的商品~");
                    if (flagA.equals("1")) {
                        initData();

                    } else {
                        searchData();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "请输入要搜索的商品", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bg_layout:
                yincangRL.setVisibility(View.GONE);
                qxanIV.setImageResource(R.mipmap.weixuanzhong);
                qxFlag = false;
                break;
            // Toggle writes false or true into the shared selection map for keys 0 to
            // mList.size()-1; with 3 cart rows keys 0, 1 and 2 are set, then dataChanged redraws
            // the cart list.
            case R.id.qxan_ll:
                if (qxFlag) {
                    qxanIV.setImageResource(R.mipmap.weixuanzhong);
                    qxFlag = false;
                    for (int i = 0; i < mList.size(); i++) {
                        if (NewShopAdapter.getIsSelected().get(i)) {//取消选中
                            NewShopAdapter.getIsSelected().put(i, false);
                        }
                    }
                    dataChanged();
                } else {
                    qxanIV.setImageResource(R.mipmap.xuanzhong);
                    qxFlag = true;
                    for (int i = 0; i < mList.size(); i++) {
                        NewShopAdapter.getIsSelected().put(i, true);
                    }
                    dataChanged();
                }
                break;
            case R.id.del_lin:
                UserDao dao = new UserDao(getApplicationContext());
                // Select-all with no entry unchecked removes every row in one call to
                // dao.deleted(); otherwise each key mapped to true deletes mList.get(key), e.g.
                // map {0:true, 1:false, 2:true} deletes rows 0 and 2.
                if (qxFlag && !NewShopAdapter.getIsSelected().containsValue(false)) {//全选后未取消任何一项
                    dao.deleted();
                } else {
                    for (int i : NewShopAdapter.getIsSelected().keySet()) {
                        if (NewShopAdapter.getIsSelected().get(i)) {
                            dao.delete(mList.get(i));
                        }
                    }
                    qxanIV.setImageResource(R.mipmap.weixuanzhong);
                    qxFlag = false;
                }
                // After a delete-all the panel is closed and select-all cleared.
                if (qxFlag) {
                    qxanIV.setImageResource(R.mipmap.weixuanzhong);
                    qxFlag = false;
                    yincangRL.setVisibility(View.GONE);
                }
                // Reload rows first, then the badge, then redraw both lists so quantities shown in
                // results match the database.
                getData();
                setPrise();
                dataChanged();
                if (searchAdapter != null) {
                    searchAdapter.notifyDataSetChanged();
                }
                break;

            // Checkout reloads rows from the database; an empty cart returns from onClick with a
            // toast, otherwise it opens PlaceOrderActivity and closes this screen.
            case R.id.settlement: // 结算
                // 获取购物车中的商品
                UserDao udao = new UserDao(this);
                mList = udao.selectAll();
                if (mList == null || mList.size() == 0) {
                    Toast.makeText(this, "请您选择商品后再进行操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 跳转到结算页面
                Intent intent = new Intent(this, PlaceOrderActivity.class);
                startActivity(intent);
                finish();
                break;
            // Opens the panel and fills it from the database each time.
            case R.id.shopping_cart:
                mList.clear();
                yincangRL.setVisibility(View.VISIBLE);
                getData();
                break;
        }
    }


    /**
     * The cart adapter only exists once getData has found rows, hence the null check.
     */
    private void dataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    // 商品数量变化后刷新列表和购物车
    @Override
    public void onUpdateDetailList(String type) {

        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }

        setPrise();

    }


    @Override
    public void onRemovePriduct(String type, UserBean bean) {
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
        getData();

        setPrise();
    }

    // 设置红点和购物车状态
    public void setPrise() {
        UserDao dao = new UserDao(getApplicationContext());
        mList = dao.selectAll();
        //更新商品数量
        int shopNum = mList.size();
        if (shopNum > 0) {
            shoppingNum.setVisibility(View.VISIBLE);
            //改变结算背景色
            settlement.setBackgroundColor(Color.parseColor("#279c25"));
            shopping_cart.setImageResource(R.mipmap.cart_icon_shopping_sel);
        } else {
            shoppingNum.setVisibility(View.GONE);
            settlement.setBackgroundColor(Color.parseColor("#BBBBBB"));
            shopping_cart.setImageResource(R.mipmap.cart_icon_shopping_resault);
        }
        // The count text is set in both branches; with 0 rows it reads "0" but stays hidden.
        shoppingNum.setText(String.valueOf(shopNum));

    }

    @Override
    protected void onPause() {

        super.onPause();

        // Leaving the screen closes the cart panel and clears select-all.
        yincangRL.setVisibility(View.GONE);
        qxanIV.setImageResource(R.mipmap.weixuanzhong);
        qxFlag = false;

    }


    /**
     * Adds a MATCH_PARENT FrameLayout directly to the decor view so images placed by margin sit
     * above all content in window coordinates.
     */
    private FrameLayout createAnimLayout() {
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        FrameLayout animLayout = new FrameLayout(this.getApplicationContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * When isClean is false the image is simply added; when true, the overlay is emptied first,
     * then the new flight starts, and the finally block sets isClean back to true.
     */
    private void doAnim(Drawable mDrawable, int[] startLocation) {
        if (!isClean) {
            setAnim(mDrawable, startLocation);
        } else {
            try {
                animation_viewGroup.removeAllViews();
                isClean = false;
                setAnim(mDrawable, startLocation);
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                isClean = true;
            }
        }
    }


    @SuppressLint("NewApi")
	private void setAnim(Drawable mDrawable, int[] startLocation) {

        // Shrinks from 1.2x to 0.6x around the image's own centre.
        Animation mScaleAnimation = new ScaleAnimation(1.2f, 0.6f, 1.2f, 0.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setFillAfter(true);
        ImageView iview = new ImageView(this);
        iview.setImageDrawable(mDrawable);

        // The copy is placed at the tapped row's window position through layout margins.
        final View view = addViewToAnimLayout(animation_viewGroup, iview, startLocation);
        view.setAlpha(0.6f);
        // 计算位移
        int endLocation[] = new int[2];// 存储动画结束位置的x，y坐标
        shoppingPrise.getLocationInWindow(endLocation);
        // endX moves the image to x = 40 in the overlay and endY to shoppingPrise's top; start
        // (600, 900) with shoppingPrise at y 1700 gives endX -560 and endY 800.
        int endX = 0 - startLocation[0] + 40;// 动画位移的x坐标
        int endY = endLocation[1] - startLocation[1];// 动画位移的y坐标

        // X moves at constant speed while Y accelerates, which bends the path into a falling
        // curve.
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);


        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // Half-turn about a pivot at 30% of width and height.
        Animation mRotateAnimation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.3f, Animation.RELATIVE_TO_SELF, 0.3f);
        mRotateAnimation.setFillAfter(true);

        // false means each child keeps its own interpolator, so the linear X and accelerating Y
        // are not overridden.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(mRotateAnimation);
        set.addAnimation(mScaleAnimation);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        // Duration set on the set applies to all four children.
        set.setDuration(AnimationDuration);// 动画的执行时间
        view.startAnimation(set);
        // 动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            // 动画的开始
            @Override
            public void onAnimationStart(Animation animation) {
                // Counter lets overlapping flights share the overlay: two quick taps go 1, 2, then
                // 1 on the first end (no clear), 0 on the second (clear).
                number++;
            }

            // 动画的结束
            @Override
            public void onAnimationEnd(Animation animation) {
                number--;
                if (number == 0) {
                    isClean = true;
                    // The clear is posted as message 0 instead of removing views inside this
                    // callback.
                    myHandler.sendEmptyMessage(0);
                }
                // Every finished flight bounces the cart icon and badge down 4, up 2, back to 0
                // over 400 ms.
                ObjectAnimator mObjectAnimatorA =
                        ObjectAnimator.ofFloat(shopping_cart, "translationY", 0, 4, -2, 0).setDuration(400);
                mObjectAnimatorA.start();
                ObjectAnimator mObjectAnimatorB =
                        ObjectAnimator.ofFloat(shoppingNum, "translationY", 0, 4, -2, 0).setDuration(400);
                mObjectAnimatorB.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }


    /**
     * Adds the view first, then gives it WRAP_CONTENT params whose left and top margins equal the
     * window position, plus 5 px padding on each side.
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
        int x = location[0]; // 动画图片的X坐标
        int y = location[1];// 动画图片的Y坐标
        vg.addView(view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setPadding(5, 5, 5, 5);
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the activity; message 0 empties the overlay and resets isClean.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                try {
                    animation_viewGroup.removeAllViews();
                } catch (Exception e) {
                }

                isClean = false;
            }
        }
    };

    /**
     * Frees all flying images at once; isClean ends false so the next doAnim adds without clearing
     * again.
     */
    @Override
    public void onLowMemory() {

        isClean = true;
        try {
            animation_viewGroup.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        isClean = false;
        super.onLowMemory();
    }

    @Override
    public void updateProduct(String type) {
        setPrise();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cart rows may change while another screen is in front, so the badge is read again from
        // the database.
        setPrise();
    }

}
