/*
 * Shows one product's detail page: an endlessly looping image carousel with indicator dots, a web
 * page of extra details, plus/minus controls for this product's quantity, and a slide-up cart
 * panel. All input comes from the Bundle extra named "bundle" on the launching intent; initView
 * must run before initData and initWebView because it is what reads that bundle. Cart rows live in
 * the database behind UserDao, so every action writes through the DAO and then re-reads it via
 * refsh (this product's count), setPrise (cart badge) and getData (panel list). The cart adapter
 * calls back into this activity after editing rows, and each add launches a flying-icon animation
 * drawn on a transparent overlay attached to the window's decor view.
 */
package com.example.lujun.minuo.activity.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.adapter.NewShopAdapter;
import com.example.lujun.minuo.activity.assistant.ShopToDetailListener;
import com.example.lujun.minuo.activity.assistant.onCallBackListener;
import com.example.lujun.minuo.activity.db.UserDao;
import com.example.lujun.minuo.activity.dbbean.UserBean;
import com.example.lujun.minuo.activity.utils.FindImage;
import com.example.lujun.minuo.activity.utils.MyAlone;
import com.example.lujun.minuo.activity.utils.NavigationBarUtil;
import com.example.lujun.minuo.activity.utils.PreferenceUtils;
import com.example.lujun.minuo.activity.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener and pager listener, and is registered with NewShopAdapter
 * through setShopToDetailListener so that row edits in the cart panel refresh this page.
 */
public class ShopDetailActivity extends Activity implements View.OnClickListener, ShopToDetailListener, onCallBackListener, ViewPager.OnPageChangeListener {
    private LinearLayout delLL, addLoseLL, buyUnitLL;
    private TextView jiangTV, priceUnitTV, shopNameTV, infoTV, buyUnitTV,
            shoppingNum, shoppingPrise, settlement;
    private ImageView addIV, loseIV, backIV, shopping_cart, closeShopCartIV;

    private TextView shopNumTV;
    private LinearLayout ll_point;
    private Bundle bundle;
    private List<String> list;
    private ViewPager viewPager;
    private WebView mWebView;
    private LinearLayout qxanLL;
    private RelativeLayout yincangRL;
    private ListView shoppingLV;
    private LinearLayout emptyLL, cardShopLayout;
    private NewShopAdapter adapter;
    private ImageView qxanIV;
    /**
     * Holds the cart rows from the latest DAO read; setPrise, getData and the checkout click all
     * replace it. Its indices must match the keys of NewShopAdapter's selection map, which the
     * select-all and delete branches index by position.
     */
    private List<UserBean> mList = new ArrayList<>();
    /**
     * Select-all state: true means every row was checked, and delete then clears the whole table
     * instead of deleting row by row, unless a row has been unchecked since.
     */
    private boolean qxFlag = false;
    private ImageLoader loader;
    private View bg_layout;
    /**
     * Auto-advance flag for the carousel thread: set in initData and onResume, cleared in onPause
     * and onDestroy. The thread runs until the activity is destroyed and advances only while the
     * flag is set, so auto-advance goes on again after a resume.
     */
    private volatile boolean islun;
    private ShopDetailVpAdapter advertVPAdapter;
    /**
     * Index into the dot row (0 to list.size() - 1), not a raw pager position.
     */
    private int lastPosition;
    /**
     * Created on the main thread, so message 100 from the carousel thread is handled there, where
     * touching the ViewPager is allowed. Each message moves one page forward; because the adapter
     * reports Integer.MAX_VALUE pages, the increment never reaches an end in practice.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    int item = viewPager.getCurrentItem();
                    item++;
                    viewPager.setCurrentItem(item);
                    break;
            }
        }
    };

    /**
     * The layout must be set before initView looks up views, and initView must precede initData
     * and initWebView, which both read the bundle it loads; setPrise then draws the cart badge
     * from the database.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NavigationBarUtil.hasNavigationBar(this)) {
            NavigationBarUtil.initActivity(findViewById(android.R.id.content));
        }
        setContentView(R.layout.shopdetail_layout);
        initView();
        initData();
        initWebView();
        setPrise();
    }

    /**
     * Builds one 15x15 dot per image URL, with a 10 px left gap on every dot except the first. All
     * dots start disabled; onPageSelected enables the current one. The adapter and timer thread
     * are created only on the first call with a non-empty list, so later calls just notify the
     * adapter.
     */
    private void initData() {
        islun = true;
        loader = FindImage.getLoader();
        // May be null when the key is absent; both blocks below check for that. An empty list
        // yields no dots and no adapter, so onPageSelected, which divides by the list size, never
        // runs for it.
        list = bundle.getStringArrayList("imgUrls");
        ll_point.removeAllViews();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                View pointView = new View(this);
                pointView.setBackgroundResource(R.drawable.point_selector);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);

                if (i != 0) {
                    layoutParams.leftMargin = 10;
                }

                pointView.setEnabled(false);
                ll_point.addView(pointView, layoutParams);
            }
        }
        if (null != list) {
            if (list.size() == 0) {
            } else {
                if (advertVPAdapter == null) {
                    advertVPAdapter = new ShopDetailVpAdapter(list);
                    viewPager.setAdapter(advertVPAdapter);
                    lastPosition = 0;
                    // start far from zero so the endless pager can also be swiped backwards
                    viewPager.setCurrentItem(3001);
                    // The lock is held only while the thread is created and started; the loop
                    // itself runs without it.
                    synchronized (MyAlone.getAlone()) {
                        // advance the carousel every 3 seconds while the page is active
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                // The flag is read after each sleep, so a page paused mid-sleep
                                // sends no more advance messages until it resumes.
                                while (!isDestroyed()) {
                                    try {
                                        Thread.sleep(3000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if (islun) {
                                        handler.sendEmptyMessage(100);
                                    }
                                }
                            }
                        }.start();
                    }
                } else {
                    advertVPAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Reloads the cart rows and toggles between the empty view and the list. A non-empty result
     * gets a fresh NewShopAdapter each time, with this activity re-registered as its listener.
     */
    private void getData() {
        mList.clear();
        UserDao userDao1 = new UserDao(getApplicationContext());
        // Replaces the field with the list the DAO returns, so the clear above acted only on the
        // previous list.
        mList = userDao1.selectAll();
        if (mList.size() == 0) {
            emptyLL.setVisibility(View.VISIBLE);
            // The list view is hidden only when an adapter was set earlier; on a first open with
            // an empty cart, only the empty view is switched on.
            if (adapter != null) {
                mList.clear();
                adapter.notifyDataSetChanged();
                shoppingLV.setVisibility(View.GONE);
            }
        } else {
            emptyLL.setVisibility(View.GONE);
            shoppingLV.setVisibility(View.VISIBLE);
            Log.d("listsize====", mList.size() + "");
            // Per-row check state is not kept on this instance; the click handlers read it from
            // the static NewShopAdapter.getIsSelected() map.
            adapter = new NewShopAdapter(getApplicationContext(), mList);
            shoppingLV.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.setShopToDetailListener(this);
        }
    }

    @Override
    public void updateProduct(String productid) {
    }

    @Override
    public void onUpdateDetailList(String proid) {
        setPrise();
        refsh();
    }

    @Override
    public void onRemovePriduct(String proid, UserBean userBean) {
        getData();
        setPrise();
        refsh();
    }

    /**
     * Loads the detail page from the "webview" URL with JavaScript and DOM storage on. Returning
     * false from shouldOverrideUrlLoading lets the WebView load tapped links itself instead of
     * handing them to another app.
     */
    private void initWebView() {
        mWebView.setVisibility(View.VISIBLE);
        String url = bundle.getString("webview");
        WebSettings s = mWebView.getSettings();
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setSavePassword(true);
        s.setSaveFormData(true);
        s.setJavaScriptEnabled(true);
        s.setGeolocationEnabled(true);
        s.setGeolocationDatabasePath(getFilesDir().getPath());
        s.setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The chrome client only forwards load progress to the activity's window progress.
        mWebView.setWebChromeClient(mWebChromeClientBase);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
        });
        mWebView.loadUrl(url);
    }

    /**
     * Binds all views, reads the bundle, and picks one of two layouts from the "guige" value. "1"
     * hides the quantity controls and shows the "guigeprice" text; any other value shows the
     * controls, a unit price and a sell unit. A null "guige" sets neither texts nor visibilities.
     */
    private void initView() {
        // The overlay is added to the decor view after setContentView, so it stacks above the
        // content and flying icons draw over everything.
        animation_viewGroup = createAnimLayout();
        // The launching intent must carry this Bundle; every later read assumes it is non-null.
        bundle = getIntent().getBundleExtra("bundle");
        jiangTV = (TextView) findViewById(R.id.guige_isjiangjia);
        addLoseLL = (LinearLayout) findViewById(R.id.addlose_ll);
        addIV = (ImageView) findViewById(R.id.shop_detail_add);
        loseIV = (ImageView) findViewById(R.id.shop_detail_lose);
        shopNumTV = (TextView) findViewById(R.id.shop_detail_num);
        addIV.setOnClickListener(this);
        loseIV.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.shop_detatil_viewpager);
        viewPager.setOnPageChangeListener(this);
        shopNameTV = (TextView) findViewById(R.id.shop_detail_title);
        infoTV = (TextView) findViewById(R.id.shop_detail_info);
        priceUnitTV = (TextView) findViewById(R.id.shop_detail_price);
        closeShopCartIV = (ImageView) findViewById(R.id.shop_cart_img_close);
        buyUnitTV = (TextView) findViewById(R.id.shop_detail_util);
        buyUnitLL = (LinearLayout) findViewById(R.id.lllaaaa);
        mWebView = (WebView) findViewById(R.id.shop_detail_webview);
        backIV = (ImageView) findViewById(R.id.search_back);
        backIV.setOnClickListener(this);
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
        emptyLL = (LinearLayout) findViewById(R.id.search_empty_view);
        shoppingLV = (ListView) findViewById(R.id.shopping_listview);
        yincangRL = (RelativeLayout) findViewById(R.id.yincang_rl);
        qxanLL = (LinearLayout) findViewById(R.id.qxan_ll);
        qxanIV = (ImageView) findViewById(R.id.qxan_img);
        qxanLL.setOnClickListener(this);
        delLL.setOnClickListener(this);
        ll_point = (LinearLayout) findViewById(R.id.ll_point);
        String guigeflag = bundle.getString("guige");
        if (null != guigeflag) {
            if (guigeflag.equals("1")) {
                addLoseLL.setVisibility(View.GONE);
                shopNameTV.setText(bundle.getString("shopname"));
                infoTV.setText(bundle.getString("shopinfo"));
                jiangTV.setVisibility(View.VISIBLE);
                buyUnitLL.setVisibility(View.GONE);
                priceUnitTV.setText(bundle.getString("guigeprice"));
            } else {
                addLoseLL.setVisibility(View.VISIBLE);
                jiangTV.setVisibility(View.GONE);
                buyUnitLL.setVisibility(View.VISIBLE);
                shopNameTV.setText(bundle.getString("shopname"));
                infoTV.setText(bundle.getString("shopinfo"));
                // For example, shopprice "12.5" and shopunit "kg" display as "￥12.5/kg".
                priceUnitTV.setText("￥" + bundle.getString("shopprice") + "/" + bundle.getString("shopunit"));
                buyUnitTV.setText("[" + bundle.getString("sellunit") + "]");
                // Only this branch shows the plus/minus controls, so only here is the stored count
                // needed to decide whether minus and the count are visible.
                refsh();
            }
        }
        // Closing the panel also resets the select-all icon and flag, the same as tapping the
        // dimmed background.
        closeShopCartIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yincangRL.setVisibility(View.GONE);
                qxanIV.setImageResource(R.mipmap.weixuanzhong);
                qxFlag = false;
            }
        });
    }

    /**
     * Looks this product up by the bundle's "id". No stored row means a quantity of zero, so the
     * minus button and count are hidden; otherwise the stored buy count is shown.
     */
    private void refsh() {
        UserDao userDao = new UserDao(getApplicationContext());
        UserBean userDataOld1 = userDao.queryById(bundle.getString("id"));
        if (userDataOld1 == null) {
            loseIV.setVisibility(View.GONE);
            shopNumTV.setVisibility(View.GONE);
        } else {
            loseIV.setVisibility(View.VISIBLE);
            shopNumTV.setVisibility(View.VISIBLE);
            shopNumTV.setText("" + userDataOld1.getBuyCount());
        }
    }

    /**
     * Despite its name, this sets only the badge, checkout color and cart icon. The badge counts
     * distinct rows, not summed quantities: three units of one product plus one of another shows
     * 2.
     */
    private void setPrise() {
        UserDao userDao = new UserDao(getApplicationContext());
        mList = userDao.selectAll();
        int shopNum = mList.size();
        if (shopNum > 0) {
            shoppingNum.setVisibility(View.VISIBLE);
            settlement.setBackgroundColor(Color.parseColor("#279c25"));
            shopping_cart.setImageResource(R.mipmap.cart_icon_shopping_sel);
        } else {
            shoppingNum.setVisibility(View.GONE);
            settlement.setBackgroundColor(Color.parseColor("#BBBBBB"));
            shopping_cart.setImageResource(R.mipmap.cart_icon_shopping_resault);
        }
        shoppingNum.setText(String.valueOf(shopNum));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                finish();
                break;
            // Tapping the dimmed background closes the panel and clears the select-all icon;
            // per-row entries in the adapter's selection map are left as they are.
            case R.id.bg_layout:
                yincangRL.setVisibility(View.GONE);
                qxanIV.setImageResource(R.mipmap.weixuanzhong);
                qxFlag = false;
                break;
            // Select-all toggles every index from 0 to mList.size() - 1 in the adapter's map, so
            // mList must hold the rows the adapter is showing; getData sets both together.
            case R.id.qxan_ll:
                if (qxFlag) {
                    qxanIV.setImageResource(R.mipmap.weixuanzhong);
                    qxFlag = false;
                    for (int i = 0; i < mList.size(); i++) {
                        // The map must hold an entry for every index, since the Boolean result is
                        // unboxed directly.
                        if (NewShopAdapter.getIsSelected().get(i)) {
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
            // With select-all on and no row unchecked since, the whole table is cleared; otherwise
            // each checked position is deleted from mList. Afterwards the panel, badge, list and
            // this product's count are all re-read, because the deleted rows may include this
            // product.
            case R.id.del_lin:
                UserDao userDaoa = new UserDao(getApplicationContext());
                if (qxFlag && !NewShopAdapter.getIsSelected().containsValue(false)) {
                    userDaoa.deleted();
                } else {
                    // Keys are list positions, so mList must still be in the same order as when
                    // the rows were checked.
                    for (int i : NewShopAdapter.getIsSelected().keySet()) {
                        if (NewShopAdapter.getIsSelected().get(i)) {
                            userDaoa.delete(mList.get(i));
                        }
                    }
                    qxanIV.setImageResource(R.mipmap.weixuanzhong);
                    qxFlag = false;
                }
                // Only a full delete leaves qxFlag true here, so only that path closes the panel;
                // after a partial delete the panel stays open.
                if (qxFlag) {
                    qxanIV.setImageResource(R.mipmap.weixuanzhong);
                    qxFlag = false;
                    yincangRL.setVisibility(View.GONE);
                }
                getData();
                setPrise();
                dataChanged();
                refsh();
                break;
            case R.id.settlement:
                // Re-reads the cart rather than trusting mList, so checkout opens only when the
                // table has at least one row; an empty cart ignores the click.
                mList = new UserDao(this).selectAll();
                if (null == mList || mList.size() == 0) {
                } else {
                    Intent intent = new Intent(this, PlaceOrderActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.shopping_cart:
                // Opens the panel, then fills it from the database.
                mList.clear();
                yincangRL.setVisibility(View.VISIBLE);
                getData();
                break;
            // Decrements this product's stored count. The bean is rebuilt from the bundle fields
            // with the new count, so the stored row gets this screen's values. For example, count
            // 2 becomes an update to 1, while count 1 gives 0, which deletes the row and hides the
            // minus button and count.
            case R.id.shop_detail_lose:
                UserDao userDaoA = new UserDao(this);
                UserBean userDataOldaA = userDaoA.queryById(bundle.getString("id"));
                if (userDataOldaA == null) {
                    Toast.makeText(ShopDetailActivity.this, "商品数已为0", Toast.LENGTH_SHORT).show();
                } else {
                    int numlose = userDataOldaA.getBuyCount() - 1;
                    if (numlose == 0) {
                        UserBean userData = new UserBean(bundle.getString("shopinfo"), bundle.getString("id"), bundle.getString("shopname"),
                                bundle.getString("protype"), bundle.getString("shopprice"), bundle.getString("shopunit"),
                                numlose, "" + bundle.getString("numlimit"), bundle.getString("limit"), bundle.getString("guige"),
                                bundle.getString("url"), bundle.getString("sellunit"));
                        userDaoA.delete(userData);
                        loseIV.setVisibility(View.GONE);
                        shopNumTV.setVisibility(View.GONE);
                    }
                    if (numlose > 0) {
                        UserBean userData = new UserBean(bundle.getString("shopinfo"), bundle.getString("id"), bundle.getString("shopname"),
                                bundle.getString("protype"), bundle.getString("shopprice"), bundle.getString("shopunit"),
                                numlose, "" + bundle.getString("numlimit"), bundle.getString("limit"), bundle.getString("guige"),
                                bundle.getString("url"), bundle.getString("sellunit"));
                        userDaoA.update(userData);
                        shopNumTV.setText("" + userData.getBuyCount());
                    }
                    setPrise();
                }
                break;
            // The cap defaults to 10000 and is lowered only by a numeric "numlimit" when "limit"
            // is "2". The "limit" string must be present, because it is compared without a null
            // check.
            case R.id.shop_detail_add:
                int num = 10000;
                UserDao userDao = new UserDao(this);
                UserBean userDataOlda = userDao.queryById(bundle.getString("id"));
                // A "limit" of "3" requires the stored "isvip" preference to equal "1". Otherwise
                // a recharge dialog appears and the break leaves the cart unchanged.
                if (bundle.getString("limit").equals("3")) {
                    String isvip = PreferenceUtils.getString(this, "isvip");
                    if (!isvip.equals("1")) {
                        AlertDialog.Builder dialoga = new AlertDialog.Builder(this);
                        dialoga.setMessage("主人，您现在还不是会员哦，快快充值，享受会员价吧！");
                        dialoga.setPositiveButton("立即充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(ShopDetailActivity.this, WalletRechargeActivity.class);
                                startActivity(intent);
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
                        break;
                    }
                }
                String numlimit = bundle.getString("numlimit");
                // Empty strings and the literal text "null" count as no limit. For example, limit
                // "2" with numlimit "3" caps the count at 3.
                if (numlimit != null && !numlimit.equals("") && !numlimit.equals("null")) {
                    if (bundle.getString("limit").equals("2")) {
                        num = Integer.parseInt(numlimit);
                    }
                }
                // A cap of 0 refuses even the first unit.
                if (num == 0) {
                    ToastUtils.show("超过限购数量");
                    break;
                }
                // The first add inserts a row with count 1; later adds increment until the cap.
                // With a cap of 3, a stored 2 becomes 3, and a stored 3 shows the limit toast.
                if (userDataOlda == null) {
                    int numnull = 0;
                    numnull++;
                    UserBean userData = new UserBean(bundle.getString("shopinfo"), bundle.getString("id"), bundle.getString("shopname"),
                            bundle.getString("protype"), bundle.getString("shopprice"), bundle.getString("shopunit"),
                            numnull, "" + bundle.getString("numlimit"), bundle.getString("limit"), bundle.getString("guige"),
                            bundle.getString("url"), bundle.getString("sellunit"));
                    userDao.insert(userData);
                    loseIV.setVisibility(View.VISIBLE);
                    shopNumTV.setVisibility(View.VISIBLE);
                    shopNumTV.setText("" + userData.getBuyCount());
                    setPrise();
                    // The add button's window coordinates become the starting point of the flying
                    // icon; the count text has only just been shown and is not laid out yet.
                    int[] start_location = new int[2];
                    v.getLocationInWindow(start_location);
                    Drawable drawable = getResources().getDrawable(R.drawable.adddetail);
                    doAnim(drawable, start_location);
                } else {
                    UserDao userDaob = new UserDao(this);
                    // Re-reads the same row fetched above, so this equals that row's buy count.
                    int numaa = userDao.queryById(bundle.getString("id")).getBuyCount();
                    if (numaa >= num) {
                        ToastUtils.show("超过限购数量");
                        break;
                    } else {
                        numaa++;
                        UserBean userData = new UserBean(bundle.getString("shopinfo"), bundle.getString("id"), bundle.getString("shopname"),
                                bundle.getString("protype"), bundle.getString("shopprice"), bundle.getString("shopunit"),
                                numaa, "" + bundle.getString("numlimit"), bundle.getString("limit"), bundle.getString("guige"),
                                bundle.getString("url"), bundle.getString("sellunit"));
                        userDaob.update(userData);
                        loseIV.setVisibility(View.VISIBLE);
                        shopNumTV.setVisibility(View.VISIBLE);
                        shopNumTV.setText("" + userData.getBuyCount());
                        setPrise();
                        int[] start_location = new int[2];
                        shopNumTV.getLocationInWindow(start_location);
                        Drawable drawable = getResources().getDrawable(R.drawable.adddetail);
                        doAnim(drawable, start_location);
                    }
                }
                break;
        }
    }

    /**
     * Refreshes the panel list only if getData has created an adapter.
     */
    private void dataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        int newPosition = position % list.size();
        ll_point.getChildAt(lastPosition).setEnabled(false);
        ll_point.getChildAt(newPosition).setEnabled(true);
        lastPosition = newPosition;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Endless pager: it reports Integer.MAX_VALUE pages and wraps each position onto the outer
     * activity's list with a modulo.
     */
    class ShopDetailVpAdapter extends PagerAdapter {

        private ImageLoader loader = FindImage.getLoader();

        public ShopDetailVpAdapter(List<String> list) {

        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ImageView is created per page. The same placeholder is passed as both the
            // default and the error image, so it shows while loading and if the load fails.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.mipmap.image00_ad,
                    R.mipmap.image00_ad);
            loader.get((String) list.get(position % list.size()),
                    listener);
            imageView.setTag(position);
            container.addView(imageView);

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view, so only the pages the ViewPager keeps alive stay attached.
            container.removeView((View) object);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        islun = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        islun = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        islun = false;
    }

    /**
     * Field initializers run before onCreate, so this client exists when initWebView installs it.
     */
    private WebChromeClientBase mWebChromeClientBase = new WebChromeClientBase();
    private class WebChromeClientBase extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Forwards the page's load percentage, multiplied by 100, to the activity's window
            // progress, which runs from 0 to 10000.
            ShopDetailActivity.this.setProgress(newProgress * 100);
        }

        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
    }


    /**
     * Shared state for the add-to-cart animation. number counts icons still in flight, and isClean
     * marks that the overlay should be cleared.
     */
    private int AnimationDuration = 500;
    private FrameLayout animation_viewGroup;
    private int number = 0;
    private boolean isClean = false;
    /**
     * Clears the overlay on the main thread once the last icon has landed, then lowers isClean.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        animation_viewGroup.removeAllViews();
                    } catch (Exception e) {
                    }
                    isClean = false;
                    break;
            }
        }
    };

    /**
     * Creates a full-screen transparent FrameLayout on the decor view. Because it spans the whole
     * window, the window coordinates used as margins place icons at the matching screen spots.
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
     * Animates immediately unless a clear is pending; in that case the overlay is emptied first.
     * The finally block leaves isClean true, so the next add also clears first until myHandler
     * lowers the flag.
     */
    private void doAnim(Drawable drawable, int[] start_location) {
        if (!isClean) {
            setAnim(drawable, start_location);

        } else {
            try {
                animation_viewGroup.removeAllViews();
                isClean = false;
                setAnim(drawable, start_location);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                isClean = true;
            }
        }
    }


    @SuppressLint("NewApi")
    private void setAnim(Drawable drawable, int[] start_location) {
        Animation mScaleAnimation = new ScaleAnimation(1.2f, 0.6f, 1.2f, 0.6f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mScaleAnimation.setFillAfter(true);
        ImageView iview = new ImageView(this);
        iview.setImageDrawable(drawable);

        final View view = addViewToAnimLayout(animation_viewGroup, iview, start_location);
        view.setAlpha(0.6f);
        int[] end_location = new int[2];
        shoppingPrise.getLocationInWindow(end_location);

        // For example, a start at x = 600 gives endX = -560, so the icon ends at x = 40; the
        // vertical offset is the gap between the price text and the start point.
        int endX = 0 - start_location[0] + 40;
        int endY = end_location[1] - start_location[1];

        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);

        Animation mRotateAnimation = new RotateAnimation(0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.3f, Animation.RELATIVE_TO_SELF,
                0.3f);
        mRotateAnimation.setFillAfter(true);
        // Passing false lets each child keep its own interpolator, so the fall accelerates while
        // the sideways motion stays linear.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(mRotateAnimation);
        set.addAnimation(mScaleAnimation);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(AnimationDuration);

        // The animation begins at the next drawn frame, so the listener attached just below still
        // receives the start callback.
        view.startAnimation(set);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // With several icons in flight from rapid taps, the overlay is cleared only when
                // the last one lands, so earlier clears do not cut later icons short.
                number++;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                number--;
                if (number == 0) {
                    isClean = true;
                    myHandler.sendEmptyMessage(0);
                }

                // Bounces the cart icon and badge through 0, 4, -2 and 0 px over 400 ms each time
                // an icon lands.
                ObjectAnimator mObjectAnimator1 = ObjectAnimator.ofFloat(shopping_cart, "translationY", 0, 4, -2, 0).setDuration(400);
                mObjectAnimator1.start();
                ObjectAnimator mObjectAnimator2 = ObjectAnimator.ofFloat(shoppingNum, "translationY", 0, 4, -2, 0).setDuration(400);
                mObjectAnimator2.start();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Adds the view to the overlay and uses the given window coordinates as its left and top
     * margins, with 5 px padding on each side.
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
        int x = location[0];
        int y = location[1];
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
}
