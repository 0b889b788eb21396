/*
 * Builds the shopping tab: it shows a notice marquee, one tab page per product class, a cart
 * overlay, and scan, dial and search shortcuts. onCreateView binds the views, then sends two
 * Volley requests. The notice request fills the marquee. The class-list request builds the
 * ViewPager pages through getFenlei and initsetAdapter. The cart overlay lists UserDao rows
 * through NewShopAdapter, and its select-all and delete actions work on that adapter's static
 * selection map, keyed by row position in mList. After each cart change, setPrise recounts the DAO
 * rows, and EventBus posts "刷新界面". A scanned code is sent to the order-list endpoint, which routes
 * the user to payment, a status toast, or a new login.
 */
package com.example.lujun.minuo.activity.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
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
import com.example.lujun.minuo.activity.MainActivity;
import com.example.lujun.minuo.activity.MyApplication;
import com.example.lujun.minuo.activity.activity.LoginActivity;
import com.example.lujun.minuo.activity.activity.OrderPayActivity;
import com.example.lujun.minuo.activity.activity.PlaceOrderActivity;
import com.example.lujun.minuo.activity.activity.SearchActivity;
import com.example.lujun.minuo.activity.adapter.NewShopAdapter;
import com.example.lujun.minuo.activity.android.CaptureActivity;
import com.example.lujun.minuo.activity.assistant.ShopToDetailListener;
import com.example.lujun.minuo.activity.assistant.onCallBackListener;
import com.example.lujun.minuo.activity.base.MarqueTextView;
import com.example.lujun.minuo.activity.bean.GongGaoBean;
import com.example.lujun.minuo.activity.bean.MessageEvent;
import com.example.lujun.minuo.activity.bean.OrderDetailBean;
import com.example.lujun.minuo.activity.bean.SyOneBean;
import com.example.lujun.minuo.activity.bean.ZxingConfig;
import com.example.lujun.minuo.activity.db.UserDao;
import com.example.lujun.minuo.activity.dbbean.UserBean;
import com.example.lujun.minuo.activity.jupsh.Logger;
import com.example.lujun.minuo.activity.utils.DummyData;
import com.example.lujun.minuo.activity.utils.JsonUtil;
import com.example.lujun.minuo.activity.utils.MyJsonObjectRequest;
import com.example.lujun.minuo.activity.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Describer:选购 --界面
 */
@SuppressLint("ValidFragment")
public class ChooseFragment extends Fragment implements View.OnClickListener, ShopToDetailListener, onCallBackListener {
    private LinearLayout cardShopLayout;
    private ViewPager pager;
    private TabLayout tab;
    private View bg_layout;
    private LinearLayout delLL;
    private LinearLayout qxanLL;
    private ImageView qxanIV;
    private ImageView closeShopCartIV;
    /**
     * Cart overlay. The cart icon shows it. bg_layout, the close icon, onPause and onHiddenChanged
     * hide it, and each of these also resets select-all.
     */
    private RelativeLayout yincangRL;
    private ImageView shopping_cart;
    private TextView shoppingNum;
    private TextView shoppingPrise;
    private TextView settlement;
    private ListView shoppingLV;
    private LinearLayout emptyLL;
    /**
     * Created only by getData when the DAO returns rows, so it stays null until the cart has been
     * opened with items; dataChanged and getData check for null.
     */
    private NewShopAdapter adapter;
    /**
     * Rebuilt on each successful class-list response; index i here matches index i in nameList.
     */
    private ArrayList<Fragment> pagerList;

    private ImageView phoneIV;
    private ImageView saoyisaoIV;
    private RelativeLayout searchRL;
    private RelativeLayout infoRL;
    private MarqueTextView infoTV;
    private ImageView closeIV;
    /**
     * Passed to startActivityForResult for the scanner and checked again in onActivityResult.
     */
    private final int REQUEST_CODE = 505;


    /**
     * Tab titles, read by myPagerAdapter.getPageTitle by position, so they must stay index-aligned
     * with pagerList.
     */
    private ArrayList<String> nameList = new ArrayList<>();
    /**
     * Cart rows from UserDao. getData, setPrise and the settlement click each reassign it with a
     * fresh selectAll, and its positions are the keys of NewShopAdapter's selection map.
     */
    private List<UserBean> mList = new ArrayList<>();

    /**
     * True only after select-all is turned on; every path that hides the overlay sets it back to
     * false together with the unchecked icon.
     */
    private boolean qxFlag = false;

    private MainActivity activity;

    /**
     * Suppresses the lint check for a fragment constructor that takes arguments; the host activity
     * is kept in a field.
     */
    @SuppressLint("ValidFragment")
    public ChooseFragment(MainActivity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.choose_fragment_layout, container, false);

        // Views must be bound before the requests go out, because the callbacks write to infoTV
        // and getFenlei hands the cart-bar views to each page.
        initView(view);

        huoqugonggao();
        initdata();
        //去购物车
        shopping_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the overlay clears the old rows, and getData then reloads them from the
                // DAO.
                mList.clear();
                yincangRL.setVisibility(View.VISIBLE);
                getData();
            }
        });

        return view;
    }

    /**
     * Fetches the notice: DummyData supplies the base parameters, and appendParameter adds them to
     * the request. A code of 200 puts result.value in the marquee, and any other code shows the
     * placeholder text.
     */
    private void huoqugonggao() {
        RequestQueue requestQueue = MyApplication.getRequestQueue();

        Map<String, String> map = DummyData.getDummyDa();
        Log.d("req", "http://203.0.113.10/app/dict/getNotice" + map);
        String parammm = MyJsonObjectRequest.appendParameter(getActivity(), "http://203.0.113.10/app/dict/getNotice", map);
        com.example.lujun.minuo.activity.utils.MyJsonObjectRequest myJsonObjectRequest = new MyJsonObjectRequest("http://203.0.113.10/app/dict/getNotice",
                parammm,

                new Response.Listener<JSONObject>() {

                    @Override

                    public void onResponse(JSONObject response) {
                        // Responses can arrive after the fragment has left its activity; with no
                        // activity, the callback stops before it touches views or Toast.
                        if (getActivity() == null) return;//页面已离开

                        String json2 = response.toString();
                        if (json2 == null) {
                            Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.d("公告", json2);

                            // Only the code field decides which text is shown; the message is not
                            // used here.
                            GongGaoBean gongGaoBean = JsonUtil.json2Bean(json2, GongGaoBean.class);
                            if (gongGaoBean.getCode() == 200) {
                                infoTV.setText(gongGaoBean.getResult().getValue());
                            } else {
                                infoTV.setText("暂无公告");
                            }

                        }
                    }

                },

                new Response.ErrorListener() {

                    @Override

                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;//页面已离开
                        Log.d("cuowu", error.toString());
                        Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                    }

                });


        // 超时20秒，不重试
        myJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0.0f));

        requestQueue.add(myJsonObjectRequest);

    }

    /**
     * 去购物车
     */
    private void getData() {
        // Rebuilds the overlay list from the DAO. With no rows, the empty view is shown, and the
        // list view is hidden only if an adapter already exists. With rows, a new adapter is built
        // over the fresh list each time.
        mList.clear();
        UserDao userDao = new UserDao(getActivity());
        mList = userDao.selectAll();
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
            adapter = new NewShopAdapter(getActivity(), mList);
            shoppingLV.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Registers this fragment as the adapter's ShopToDetailListener, so changes made
            // inside the list reach the listener methods below.
            adapter.setShopToDetailListener(ChooseFragment.this);
        }
    }

    /**
     * Requests the product class list. A code of 200 hands the parsed bean to getFenlei, and any
     * other code toasts the server's msg.
     */
    private void initdata() {
        RequestQueue requestQueue = MyApplication.getRequestQueue();

        Map<String, String> map = DummyData.getDummyDa();
        Log.d("req", "http://203.0.113.10/app/proclass" + map);
        String parammm = MyJsonObjectRequest.appendParameter(getActivity(), "http://203.0.113.10/app/proclass", map);
        com.example.lujun.minuo.activity.utils.MyJsonObjectRequest myJsonObjectRequest = new MyJsonObjectRequest("http://203.0.113.10/app/proclass",

                parammm,


                new Response.Listener<JSONObject>() {

                    @Override

                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;//页面已离开

                        String json = response.toString();
                        if (json == null) {
                            Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.d("reqaass", json);


                            // The bean's code decides the branch; a missing result is handled
                            // later in getFenlei.
                            SyOneBean bean = JsonUtil.json2Bean(json, SyOneBean.class);
                            if (bean.getCode() == 200) {
                                getFenlei(bean);
                            } else {
                                Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                },

                new Response.ErrorListener() {

                    @Override

                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;//页面已离开
                        Log.d("cuowu", error.toString());
                        Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                    }

                });


        // 超时20秒，不重试
        myJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0.0f));

        requestQueue.add(myJsonObjectRequest);

    }

    /**
     * Turns the class list into tabs. The first pass collects the names, and the second creates
     * one ClassifyFragment per name using the same index into proclassList. For example, 3 classes
     * give 3 titles, 3 pages and an offscreen limit of 3.
     */
    private void getFenlei(SyOneBean bean) {
        pagerList = new ArrayList<>();
        nameList.clear();
        pagerList.clear();

        if (bean.getResult() != null && bean.getResult().getProclassList() != null) {
            for (int i = 0; i < bean.getResult().getProclassList().size(); i++) {
                nameList.add(bean.getResult().getProclassList().get(i).getProClassName());
            }
            for (int i = 0; i < nameList.size(); i++) {
                // Each page gets its class name and id, plus the shared cart icon, count text,
                // total text and settlement button of this fragment.
                pagerList.add(new ClassifyFragment(
                        bean.getResult().getProclassList().get(i).getProClassName(),
                        bean.getResult().getProclassList().get(i).getId(), shopping_cart, shoppingNum, shoppingPrise, settlement
                ));
            }
            initsetAdapter();
        } else {
            // With no result or no class list, the pager is left without an adapter.
            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
        }

    }

    private void initView(View view) {
        closeShopCartIV = (ImageView) view.findViewById(R.id.shop_cart_img_close);
        yincangRL = (RelativeLayout) view.findViewById(R.id.yincang_rl);
        shopping_cart = (ImageView) view.findViewById(R.id.shopping_cart);
        shoppingNum = (TextView) view.findViewById(R.id.shoppingNum);
        shoppingPrise = (TextView) view.findViewById(R.id.shoppingPrise);
        settlement = (TextView) view.findViewById(R.id.settlement);
        cardShopLayout = (LinearLayout) view.findViewById(R.id.shopcart_layout);
        bg_layout = view.findViewById(R.id.bg_layout);
        // bg_layout, delLL and qxanLL, and later the phone, scan, search and close views, are
        // handled by the shared onClick switch below.
        bg_layout.setOnClickListener(this);
        qxanIV = (ImageView) view.findViewById(R.id.qxan_img);
        qxanLL = (LinearLayout) view.findViewById(R.id.qxan_ll);
        delLL = (LinearLayout) view.findViewById(R.id.del_lin);
        emptyLL = (LinearLayout) view.findViewById(R.id.empty_view);
        shoppingLV = (ListView) view.findViewById(R.id.shopping_listview);
        delLL.setOnClickListener(this);
        qxanLL.setOnClickListener(this);

        phoneIV = (ImageView) view.findViewById(R.id.phone_img);
        saoyisaoIV = (ImageView) view.findViewById(R.id.saoyisao_img);
        searchRL = (RelativeLayout) view.findViewById(R.id.search_rl);
        infoRL = (RelativeLayout) view.findViewById(R.id.info_rl);
        infoTV = (MarqueTextView) view.findViewById(R.id.tv_info);
        closeIV = (ImageView) view.findViewById(R.id.img_close);


        pager = (ViewPager) view.findViewById(R.id.viewPager);
        tab = (TabLayout) view.findViewById(R.id.tabLayout);

        phoneIV.setOnClickListener(this);
        saoyisaoIV.setOnClickListener(this);
        searchRL.setOnClickListener(this);
        closeIV.setOnClickListener(this);
        // Sets the text view's selected state, which a standard TextView needs before its marquee
        // will scroll.
        infoTV.setSelected(true);
        //结算
        settlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-reads the DAO instead of trusting mList, so the order screen opens only when
                // at least one row is stored right now.
                UserDao userDao = new UserDao(getActivity());
                mList = userDao.selectAll();
                if (mList != null && mList.size() != 0) {
                    Intent intent = new Intent(getActivity(), PlaceOrderActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "请您选择商品后再进行操作", Toast.LENGTH_SHORT).show();
                }


            }
        });

        infoTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The marquee shows the notice on one scrolling line; tapping it shows the whole
                // text in a dialog.
                AlertDialog.Builder dialoga = new AlertDialog.Builder(getActivity());

                dialoga.setMessage(infoTV.getText().toString());

                dialoga.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialoga.show();

            }
        });


        // Does the same reset as the bg_layout case in onClick.
        closeShopCartIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yincangRL.setVisibility(View.GONE);
                qxanIV.setImageResource(R.mipmap.weixuanzhong);
                qxFlag = false;


            }
        });


    }


    private void initsetAdapter() {


        // Uses the child fragment manager because the pages live inside this fragment.
        myPagerAdapter adapter = new myPagerAdapter(getChildFragmentManager(), pagerList);

        pager.setAdapter(adapter);
        // 所有分类页都留在 ViewPager 中，购物车变化后每页都会重新布局
        pager.setOffscreenPageLimit(pagerList.size());

        // Tab labels come from getPageTitle, that is, from nameList.
        tab.setupWithViewPager(pager);
        tab.setTabMode(TabLayout.MODE_SCROLLABLE);
    }


    /**
     * Serves pages from the list it is given and titles from the enclosing fragment's nameList, so
     * both lists must have the same length.
     */
    class myPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mlistFragment;
        private FragmentManager mfragmentManager;

        public myPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            mlistFragment = list;
            mfragmentManager = fm;
        }


        @Override
        public Fragment getItem(int position) {
            return mlistFragment.get(position);
        }

        @Override
        public int getCount() {
            return mlistFragment.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return nameList.get(position);
        }

        /**
         * The body is empty and does not call the superclass, so a page that leaves the offscreen
         * range is never detached and keeps its view.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }


    @Override
    public void onClick(View view) {
        // Handles every view registered with setOnClickListener(this) in initView.
        switch (view.getId()) {
            case R.id.bg_layout:
                yincangRL.setVisibility(View.GONE);
                qxanIV.setImageResource(R.mipmap.weixuanzhong);
                qxFlag = false;
                break;
            // 全选
            case R.id.qxan_ll:
                // Select-all toggle. When it is on, positions 0 to size-1 that are true are set to
                // false; when it is off, every position is set to true. The map is static on
                // NewShopAdapter, and dataChanged redraws the check marks.
                if (qxFlag) {
                    qxanIV.setImageResource(R.mipmap.weixuanzhong);
                    qxFlag = false;
                    for (int i = 0; i < mList.size(); i++) {
                        if (NewShopAdapter.getIsSelected().get(i) == true) {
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
            //删除选中项
            case R.id.del_lin:
                UserDao userDao = new UserDao(getActivity());
                // All rows are deleted at once only if select-all is on and no entry in the map is
                // false. Otherwise each true key is deleted by position. For example, {0:true,
                // 1:false, 2:true} deletes mList rows 0 and 2 and turns select-all off.
                if (qxFlag == true && !NewShopAdapter.getIsSelected().containsValue(false)) {
                    //全选后未取消任何一项：全部删除
                    userDao.deleted();
                } else {
                    for (int position : NewShopAdapter.getIsSelected().keySet()) {
                        if (NewShopAdapter.getIsSelected().get(position)) {
                            //删除本地
                            userDao.delete(mList.get(position));
                        }
                    }
                    qxanIV.setImageResource(R.mipmap.weixuanzhong);
                    qxFlag = false;
                }

                //删除成功后刷新页面，设置价格
                //刷新界面
                EventBus.getDefault().post(new MessageEvent("刷新界面"));
                // Still true only after the delete-all path; since the cart is then empty, the
                // overlay is closed as well.
                if (qxFlag) {
                    yincangRL.setVisibility(View.GONE);
                    qxanIV.setImageResource(R.mipmap.weixuanzhong);
                    qxFlag = false;
                }
                // Reloads the rows first, then the badge, then redraws the list, so the badge and
                // the list reflect the rows that remain.
                getData();
                setPrise();
                dataChanged();
                break;


            // Without CALL_PHONE, permission is requested under code 101, and the dial happens in
            // onRequestPermissionsResult.
            case R.id.phone_img:
                //检查拨号权限，未授权则先申请
                int callPhone = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
                if (callPhone != PackageManager.PERMISSION_GRANTED) {
                    //还没有授权
                    Logger.d("权限申请", "还没有授权");

                    //开始申请权限
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 101);

                } else {
                    Logger.d("权限申请", "已经授权");
                    diallPhone("5550100");
                }

                break;
            case R.id.search_rl:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // Opens search with the "1" flag under the "flag" key.
                intent.putExtra("flag","1");
                startActivity(intent);
                break;
            case R.id.saoyisao_img:

                //检查相机权限，未授权则先申请
                int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
                // Code 100 asks for storage and camera permission, but the result handler checks
                // only camera before it opens the scanner.
                if (result != PackageManager.PERMISSION_GRANTED) {
                    //还没有授权
                    Logger.d("权限申请", "还没有授权");

                    //开始申请权限
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 100);

                } else {
                    Logger.d("权限申请", "已经授权");
                    intent = new Intent(getActivity(), CaptureActivity.class);
                    // ZxingConfig是扫码配置类
                    ZxingConfig config = new ZxingConfig();
                    config.setPlayBeep(true);//是否播放扫描声音
                    config.setShake(true);//是否震动
                    config.setDecodeBarCode(true);//是否扫描条形码
                    config.setFullScreenScan(true);//是否全屏扫描
                    intent.putExtra("zxingConfig", config);
                    // The result comes back in onActivityResult, matched by REQUEST_CODE.
                    startActivityForResult(intent, REQUEST_CODE);
                }


                break;
            case R.id.img_close:
                // Hides the notice bar until the view is created again.
                infoRL.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number from the tel: URI already filled in; the user
     * still has to place the call.
     */
    public void diallPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }


    /**
     * Needs the null check because an adapter exists only after getData has found rows.
     */
    private void dataChanged() {
        // 通知listView刷新
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 策略接口
     *
     * @param type
     */
    @Override
    public void onUpdateDetailList(String type) {
        //更新总量
        setPrise();
        // 发送消息
        EventBus.getDefault().post(new MessageEvent("刷新界面"));
    }

    /**
     * Reloads the list, which builds a new adapter, recounts the badge, and tells the other
     * EventBus subscribers to refresh.
     */
    @Override
    public void onRemovePriduct(String type, UserBean userBean) {
        //更新数据
        getData();
        //更新总量
        setPrise();
        // 发送消息
        EventBus.getDefault().post(new MessageEvent("刷新界面"));
    }

    /**
     * 设置购物车数量及结算按钮状态
     */
    public void setPrise() {
        // The badge counts DAO rows, not summed quantities. For example, 2 rows show the badge
        // "2", the #279c25 background and the selected cart icon. 0 rows hide the badge, although
        // its text is still set to "0", and use #BBBBBB.
        UserDao userDao = new UserDao(getActivity());
        mList = userDao.selectAll();
        //根据现在的list计算总量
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

    //实现策略接口
    @Override
    public void updateProduct(String type) {
        // Updates only the badge and the button; the overlay list is not rebuilt.
        setPrise();
    }

    /**
     * 扫一扫
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing happens when data is null. If data is present but the request code or the result
        // code does not match, the failure toast is shown. A null or empty codedContent is ignored
        // silently.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {

            //处理扫描结果
            if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String content = data.getStringExtra("codedContent");
                    if (content != null)
                        if (!content.equals("")) {
                            //二维码识别成功,发送网络请求
                            getinitData(content);

                        }


                }

            } else {
                Toast.makeText(getActivity(), "解析失败", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Sends the scanned text as orderno, with the stored userId and token, and page "0".
     */
    private void getinitData(final String content) {
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        Map<String, String> mapData = DummyData.getDummyDa();

        mapData.put("userId", PreferenceUtils.getString(getActivity(), "userId"));
        mapData.put("token", PreferenceUtils.getString(getActivity(), "token"));

        mapData.put("orderno", content);
        mapData.put("page", "0");
        Log.d("req", "http://203.0.113.10/app/orderbranch/list" + mapData);
        String parammm = MyJsonObjectRequest.appendParameter(getActivity(), "http://203.0.113.10/app/orderbranch/list", mapData);
        com.example.lujun.minuo.activity.utils.MyJsonObjectRequest myJsonObjectRequest = new MyJsonObjectRequest("http://203.0.113.10/app/orderbranch/list",
                parammm,

                new Response.Listener<JSONObject>() {

                    @Override

                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;//页面已离开

                        String json2 = response.toString();
                        if (json2 == null) {
                            Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.d("订单信息详情参数", json2);

                            OrderDetailBean orderDetailBean = JsonUtil.json2Bean(json2, OrderDetailBean.class);
                            // Code 200 routes on the order state: "1" opens payment for this order
                            // number, "3" reports it as paid, and any other state reports an
                            // error. Code 504 opens login with the relogin flag and finishes the
                            // host activity. Any other code toasts msg.
                            if (orderDetailBean.getCode() == 200) {
                                //判断状态//待付款状态进去支付
                                if (orderDetailBean.getResult().getOrderinfo().getState().equals("1")) {
                                    Intent intent = new Intent(getActivity(), OrderPayActivity.class);
                                    intent.putExtra("orderNo", content);
                                    startActivity(intent);
                                } else if (orderDetailBean.getResult().getOrderinfo().getState().equals("3")) {
                                    Toast.makeText(getActivity(), "此订单已支付，谢谢惠顾!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), "订单状态异常，请查看订单!", Toast.LENGTH_SHORT).show();
                                }

                            } else if (orderDetailBean.getCode() == 504) {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                intent.putExtra("relogin", "1");
                                startActivity(intent);
                                getActivity().finish();
                            } else {
                                Toast.makeText(getActivity(), orderDetailBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                },

                new Response.ErrorListener() {

                    @Override

                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;//页面已离开
                        Log.d("cuowu", error.toString());
                        Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                    }

                });


        // 超时20秒，不重试
        myJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0.0f));

        requestQueue.add(myJsonObjectRequest);
    }


    /**
     * Leaving the screen closes the cart overlay and resets select-all, so it reopens in a clean
     * state.
     */
    @Override
    public void onPause() {
        super.onPause();
        yincangRL.setVisibility(View.GONE);
        qxanIV.setImageResource(R.mipmap.weixuanzhong);
        qxFlag = false;
    }

    @Override
    public void onResume() {
        // Recounts from the DAO, so changes stored while the fragment was paused appear on the
        // badge.
        super.onResume();
        setPrise();

    }

    /**
     * Code 100 opens the scanner with the same config as the click path, if camera is now granted.
     * Code 101 dials, if CALL_PHONE is granted. Any other code, or a refusal, shows the refusal
     * toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.d("ceshfanhui", requestCode + "");
        if (requestCode == 100 && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            ZxingConfig config = new ZxingConfig();
            config.setPlayBeep(true);//是否播放扫描声音
            config.setShake(true);//是否震动
            config.setDecodeBarCode(true);//是否扫描条形码
            config.setFullScreenScan(true);//是否全屏扫描
            intent.putExtra("zxingConfig", config);
            startActivityForResult(intent, REQUEST_CODE);

        } else if (requestCode == 101 && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            diallPhone("5550100");
        } else {
            Toast.makeText(getActivity(), "用户不同意", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On show, it recounts the badge. On hide, it closes the overlay; the null check covers a call
     * that arrives before initView has bound the views.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setPrise();
        } else {

            if (yincangRL != null) {
                yincangRL.setVisibility(View.GONE);
                qxanIV.setImageResource(R.mipmap.weixuanzhong);
                qxFlag = false;
            }

        }
    }
}
