/*
 * Builds a menu screen that fetches product categories over the network, shows them as scrollable
 * tabs over a pager, and manages a shopping-cart bar with an expandable cart list. The first tab
 * is always a "全部" page with an empty category code, followed by one TwoMenuFragment per returned
 * category, and every page is given the same cart-bar views. Cart rows live in a local table read
 * through UserDao: getData and setPrise each replace mList with a fresh selectAll, while checkbox
 * state sits in NewShopAdapter's static map keyed by row position. Cart changes post a
 * MessageEvent on the default EventBus and recount the badge. Resume and show recount the badge;
 * pause and hide collapse the panel and reset select-all.
 */
package com.example.lujun.minuo.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.example.lujun.minuo.activity.MyApplication;
import com.example.lujun.minuo.activity.activity.PlaceOrderActivity;
import com.example.lujun.minuo.activity.activity.SearchActivity;
import com.example.lujun.minuo.activity.adapter.NewShopAdapter;
import com.example.lujun.minuo.activity.assistant.ShopToDetailListener;
import com.example.lujun.minuo.activity.assistant.onCallBackListener;
import com.example.lujun.minuo.activity.bean.MessageEvent;
import com.example.lujun.minuo.activity.bean.SyOneBean;
import com.example.lujun.minuo.activity.db.UserDao;
import com.example.lujun.minuo.activity.dbbean.UserBean;
import com.example.lujun.minuo.activity.utils.DummyData;
import com.example.lujun.minuo.activity.utils.JsonUtil;
import com.example.lujun.minuo.activity.utils.MyJsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Besides handling clicks on the cart bar, it registers itself with each NewShopAdapter it
 * creates, and its callback overrides below refresh the badge after quantity, removal or selection
 * changes.
 */
public class MenuFragment extends Fragment implements View.OnClickListener, ShopToDetailListener, onCallBackListener {
    /**
     * Rebuilt by getFenlei and kept index-aligned with nameList, so page i is shown under tab
     * title nameList.get(i).
     */
    private ArrayList<Fragment> pagerList;//碎片集合
    private ArrayList<String> nameList = new ArrayList<>();//Tab标题集合

    private ViewPager pager;
    private TabLayout tab;
    private ImageView shopping_cart, closeShopCartIV;//购物车图标，关闭图标
    private LinearLayout cardShopLayout;//购物车界面的店名布局
    private TextView shoppingNum, shoppingPrise, settlement;// 购物车条的数字、金额、结算
    private RelativeLayout searchRL, yincangRL;//顶部搜索、点开商品列表界面
    private View bg_layout;//半透明界面
    private ListView shoppingLV;
    private LinearLayout layoutEmpty;//购物车无商品布局
    private ImageView qxanIV;// 勾选图标
    private LinearLayout qxanLL, delLL, emptyLL;// 全选、删除、购物车无商品
    private NewShopAdapter adapter;//购物车列表适配器
    /**
     * Positions in this list must match the keys of NewShopAdapter's selection map, which
     * select-all and delete rely on, so it should come from the same selectAll that built the
     * current adapter.
     */
    private List<UserBean> mList = new ArrayList<>();
    /**
     * True only while the select-all icon shows checked; every way of closing the panel resets it
     * to false.
     */
    private boolean qxFlag = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        View view = inflater.inflate(R.layout.menu_fragment_layout, container, false);
        // Views must be looked up first, because getFenlei hands the cart-bar views to each page
        // and initsetAdapter uses pager and tab.
        initView(view);
        initdata();
        searchRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("flag","2");
                startActivity(intent);
            }
        });
        return view;
    }

    private void initView(View view) {
        closeShopCartIV = (ImageView) view.findViewById(R.id.shop_cart_img_close);
        tab = (TabLayout) view.findViewById(R.id.menu_tabLayout);
        pager = (ViewPager) view.findViewById(R.id.menu_viewPager);
        yincangRL = (RelativeLayout) view.findViewById(R.id.yincang_rl);
        shopping_cart = (ImageView) view.findViewById(R.id.shopping_cart);
        shoppingNum = (TextView) view.findViewById(R.id.shoppingNum);
        shoppingPrise = (TextView) view.findViewById(R.id.shoppingPrise);
        settlement = (TextView) view.findViewById(R.id.settlement);
        cardShopLayout = (LinearLayout) view.findViewById(R.id.shopcart_layout);
        bg_layout = view.findViewById(R.id.bg_layout);
        bg_layout.setOnClickListener(this);
        qxanIV = (ImageView) view.findViewById(R.id.qxan_img);
        delLL = (LinearLayout) view.findViewById(R.id.del_lin);
        emptyLL = (LinearLayout) view.findViewById(R.id.search_empty_view);
        shoppingLV = (ListView) view.findViewById(R.id.shopping_listview);
        shopping_cart.setOnClickListener(this);
        qxanLL = (LinearLayout) view.findViewById(R.id.qxan_ll);
        qxanLL.setOnClickListener(this);
        delLL.setOnClickListener(this);
        settlement.setOnClickListener(this);
        searchRL = (RelativeLayout) view.findViewById(R.id.rl_search);
        // Performs the same reset as the backdrop case in onClick: hides the panel and clears the
        // select-all state.
        closeShopCartIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yincangRL.setVisibility(View.GONE);
                qxanIV.setImageResource(R.mipmap.weixuanzhong);
                qxFlag = false;
            }
        });

    }


    private void initdata() {
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        Map<String, String> dummyDa = DummyData.getDummyDa();
        Log.d("req", "http://203.0.113.10/app/proclass" + dummyDa);
        // encodingUrl is built from the base URL and the DummyData parameter map, and both are
        // passed to the request.
        String encodingUrl = MyJsonObjectRequest.appendParameter(getActivity(), "http://203.0.113.10/app/proclass", dummyDa);
        MyJsonObjectRequest jsonObjectRequest = new MyJsonObjectRequest("http://203.0.113.10/app/proclass", encodingUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject1) {
                        // Once the fragment is detached, getActivity() returns null, so the
                        // callback stops before any Toast or fragment work can use it.
                        if (getActivity() == null) return;//页面已离开
                        String resultString = jsonObject1.toString();
                        if (resultString==null){
                            Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                        }else {
                            Log.d("reqaass", resultString);
                            SyOneBean bean = JsonUtil.json2Bean(resultString, SyOneBean.class);
                            // Only code 200 builds the tabs; any other code shows the server's msg
                            // text instead.
                            if (bean.getCode()==200){
                                getFenlei(bean);
                            }else {
                                Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) return;//页面已离开
                Log.d("cuowu",volleyError.toString());
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();

            }
        });
        // 20-second timeout with zero retries and a zero backoff multiplier, so a slow or failed
        // request goes straight to the error listener.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, 0));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Example: three categories give nameList ["全部", c0, c1, c2] and four pages, where page i+1 is
     * built with category i's code. A null result or null list shows a toast and leaves the pager
     * without an adapter.
     */
    private void getFenlei(SyOneBean bean) {
        pagerList = new ArrayList<>();
        if (bean.getResult()!= null){
            if (bean.getResult().getProclassList()!= null){
                nameList.clear();
                pagerList.clear();
                nameList.add("全部");
                // Every page gets the same badge, price and settlement views, so any page can
                // update the shared cart bar directly.
                pagerList.add(new TwoMenuFragment("", shopping_cart, shoppingNum, shoppingPrise, settlement));
                for (int i = 0; i < bean.getResult().getProclassList().size(); i++) {
                    nameList.add(bean.getResult().getProclassList().get(i).getProClassName());
                }
                for (int i = 0; i < bean.getResult().getProclassList().size(); i++) {
                    pagerList.add(new TwoMenuFragment(bean.getResult().getProclassList().get(i).getProClassCode(), shopping_cart, shoppingNum, shoppingPrise, settlement));
                }
                initsetAdapter();
            }else{
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
        }

    }
    private void initsetAdapter() {
        // The child fragment manager is used because the pages are nested inside this fragment.
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getChildFragmentManager(), pagerList);
        pager.setAdapter(myPagerAdapter);
        // 所有分类页都留在 ViewPager 中，购物车变化后每页都会重新布局
        pager.setOffscreenPageLimit(pagerList.size());
        // Runs after setAdapter so the tabs take their titles from getPageTitle.
        tab.setupWithViewPager(pager);
        tab.setTabMode(TabLayout.MODE_SCROLLABLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settlement://结算
                UserDao userDaoa = new UserDao(getActivity());
                // An empty or null result leaves the button inert; the order screen opens only
                // when at least one cart row exists.
                mList = userDaoa.selectAll();
                if(mList!=null&&mList.size()!=0){
                Intent intent = new Intent(getActivity(), PlaceOrderActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.shopping_cart:// 点购物车显示商品列表
                // The panel is shown first and then filled, since getData replaces mList and shows
                // either the list or the empty view.
                mList.clear();
                yincangRL.setVisibility(View.VISIBLE);
                getData();
                break;
            case R.id.bg_layout:
                yincangRL.setVisibility(View.GONE);
                qxanIV.setImageResource(R.mipmap.weixuanzhong);
                qxFlag = false;
                break;
            case R.id.qxan_ll:// 勾选全部
                if (!qxFlag) {
                    qxanIV.setImageResource(R.mipmap.xuanzhong);
                    qxFlag = true;
                    for (int i = 0; i < mList.size(); i++) {
                        // Marks positions 0 to size-1 as selected, matching mList row positions.
                        NewShopAdapter.getIsSelected().put(i, true);
                    }
                    dataChanged();
                } else {
                    qxanIV.setImageResource(R.mipmap.weixuanzhong);
                    qxFlag = false;
                    for (int i = 0; i < mList.size(); i++) {
                        if (NewShopAdapter.getIsSelected().get(i)) {
                            NewShopAdapter.getIsSelected().put(i, false);
                        }
                    }
                    dataChanged();
                }
                break;
            case R.id.del_lin:// 删除
                UserDao userDao = new UserDao(getActivity());
                // With select-all on and no row unchecked since, every cart row is removed in one
                // call instead of walking the selection map.
                if (qxFlag && !NewShopAdapter.getIsSelected().containsValue(false)) {
                    userDao.deleted();
                } else {
                    // 删除选中的商品
                    for (int i : NewShopAdapter.getIsSelected().keySet()) {
                        if (NewShopAdapter.getIsSelected().get(i)) {
                            userDao.delete(mList.get(i));
                        }
                    }
                    qxanIV.setImageResource(R.mipmap.weixuanzhong);
                    qxFlag = false;
                }
                // Subscribers on the default EventBus are told to refresh after rows are removed.
                EventBus.getDefault().post(new MessageEvent("刷新界面"));
                // This only runs after the whole table was cleared, since the other branch already
                // reset qxFlag; after deleting everything the cart panel is closed.
                if (qxFlag){
                    qxanIV.setImageResource(R.mipmap.weixuanzhong);
                    qxFlag = false;
                    yincangRL.setVisibility(View.GONE);
                }
                // Reload rows, recount the badge, then redraw; if rows remain, getData builds a
                // new adapter, and if none remain it shows the empty view.
                getData();
                setPrise();
                dataChanged();
                break;

        }

    }

    /**
     * The adapter exists only after getData has found at least one row, hence the null check.
     */
    private void dataChanged() {// 每次重新绘制列表
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void getData() {//初始化数据
        // Clears the previous list object before the reference is replaced by the fresh query
        // result.
        mList.clear();
        UserDao userDao = new UserDao(getActivity());
        mList = userDao.selectAll();
        // With no rows the empty view is shown; the list is hidden only if an adapter was created
        // earlier.
        if (mList.size() == 0) {
            emptyLL.setVisibility(View.VISIBLE);
            if (adapter != null) {
                mList.clear();
                adapter.notifyDataSetChanged();
                shoppingLV.setVisibility(View.GONE);
            }
        } else {
            emptyLL.setVisibility(View.GONE);
            shoppingLV.setVisibility(View.VISIBLE);
            Log.d("listsize====", "" + mList.size());
            // A fresh adapter is built for every non-empty load, so the listener is registered
            // again on each new instance.
            adapter = new NewShopAdapter(getActivity(), mList);
            shoppingLV.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.setShopToDetailListener(this);
        }

    }


    //添加、减少商品数量
    @Override
    public void onUpdateDetailList(String type) {
        // A quantity change only broadcasts and recounts; the visible list is not reloaded.
        EventBus.getDefault().post(new MessageEvent("刷新界面"));
        setPrise();
    }

    @Override
    public void onRemovePriduct(String type, UserBean userBean) {// 删除商品
        EventBus.getDefault().post(new MessageEvent("刷新界面"));
        // A removal reloads the rows so the open list drops the deleted item.
        getData();
        setPrise();
    }

    /**
     * Only the row count is used: for example, 3 rows give a visible badge "3", a green settlement
     * button and the selected cart icon, while 0 rows hide the badge, grey the button and switch
     * the icon.
     */
    public void setPrise() {
        UserDao userDao = new UserDao(getActivity());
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
        // The text is set even when the badge is hidden, so it is already current when shown
        // again.
        shoppingNum.setText(String.valueOf(shopNum));
    }


    /**
     * Serves pages from pagerList but reads titles from the outer nameList, so the two lists must
     * stay the same length.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mlistFragment;
        private FragmentManager mfragmentManager;

        public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.mlistFragment = list;
            this.mfragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            return mlistFragment.get(position);
        }

        @Override
        public int getCount() {
            return mlistFragment.size();
        }

        /**
         * super is not called, so a page that scrolls away is never removed, and its fragment and
         * view are kept.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 不销毁页面，保留已创建的碎片
        }

        @Override //此方法用来显示tab上的名字
        public CharSequence getPageTitle(int position) {
            return nameList.get(position);
        }
    }


    @Override
    public void updateProduct(String type) {//选择商品
        // A selection change on a page recounts the cart badge.
        setPrise();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Recounts the badge each time the fragment resumes.
        setPrise();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Collapses the panel and unticks select-all, so the panel always reopens with select-all
        // off.
        yincangRL.setVisibility(View.GONE);
        qxanIV.setImageResource(R.mipmap.weixuanzhong);
        qxFlag = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //当fragment处于前台时 执行方法
            setPrise();
        } else {
            // yincangRL is null until initView has run, so the reset is skipped before the view
            // exists.
            if (yincangRL != null) {
                yincangRL.setVisibility(View.GONE);
                qxanIV.setImageResource(R.mipmap.weixuanzhong);
                qxFlag = false;
            }
        }
    }

}
