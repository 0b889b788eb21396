/*
 * Loads the advert list from the server on each resume and each unhide, fills the ListView, and
 * rebuilds the carousel's dots and LunBoBean entries from the adverts that have images. The
 * carousel adapter fakes endless paging with a huge page count, and a background thread posts
 * message 100 every three seconds so the main-thread handler advances one page. islun and
 * lunThread are shared with that thread: pausing or destroying clears islun, and assigning a new
 * lunThread makes the old one exit. urllist, flattened by the adapter, links virtual page
 * positions to images and to dots.
 */
package com.example.lujun.minuo.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.MyApplication;
import com.example.lujun.minuo.activity.activity.WebViewActivity;
import com.example.lujun.minuo.activity.adapter.AdLvAdapter;
import com.example.lujun.minuo.activity.bean.AdvertBean;
import com.example.lujun.minuo.activity.bean.LunBoBean;
import com.example.lujun.minuo.activity.jupsh.Logger;
import com.example.lujun.minuo.activity.utils.DummyData;
import com.example.lujun.minuo.activity.utils.FindImage;
import com.example.lujun.minuo.activity.utils.JsonUtil;
import com.example.lujun.minuo.activity.utils.MyAlone;
import com.example.lujun.minuo.activity.utils.MyJsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows a ListView of adverts above an endlessly scrolling ViewPager with one page and one
 * indicator dot per advert image.
 */
public class AdvertFragment extends Fragment implements ViewPager.OnPageChangeListener {
    private ListView listView;

    private ViewPager viewPager;
    private List<AdvertBean> mList = new ArrayList<>();
    private LinearLayout ll_point;
    /**
     * Index of the dot now enabled; reset to 0 on every load so the next page selection disables a
     * dot that exists.
     */
    private int lastPosition;
    private ImageLoader loader;
    private AdvertVPAdapter advertVPAdapter;
    /**
     * Every image URL of every carousel advert in order, rebuilt by the adapter; its size is the
     * divisor that maps virtual positions to images and dots.
     */
    private List<String> urllist = new ArrayList<>();
    private AdLvAdapter mAdapter;
    /**
     * Read by the posting thread on each pass; clearing it lets the thread leave its loop after
     * its current sleep.
     */
    private volatile boolean islun;
    /**
     * The one posting thread that may run; a thread that is no longer this one ends its loop.
     */
    private volatile Thread lunThread;


    /**
     * Built with no Looper argument, so it runs on the thread that creates the fragment, which
     * lets the posting thread move the pager from the main thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 100:
                    //自动轮播
                    int currentItem = viewPager.getCurrentItem();
                    // Moves one virtual page forward; with an effectively unbounded page count
                    // this never runs out, and the modulo in onPageSelected wraps the dots.
                    viewPager.setCurrentItem(currentItem+1);
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.advert_fragment_layout, container, false);

        initView(view);//初始化控件
        return view;
    }

    //初始化控件

    private void initView(View view) {
        islun = true;
        ll_point = (LinearLayout) view.findViewById(R.id.ll_point);

        viewPager= (ViewPager) view.findViewById(R.id.advert_viewpager);

        listView= (ListView) view.findViewById(R.id.lv_pager);
        // The fragment itself listens so that onPageSelected can move the enabled dot.
        viewPager.setOnPageChangeListener(this);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        islun = false;
        // Drops an advance already queued by the posting thread so it does not run after the
        // thread was told to stop.
        handler.removeMessages(100);

    }



    /**
     * initData runs on every resume. A new posting thread starts here only if an adapter already
     * exists from an earlier load, and it runs until islun is false or a newer thread replaces it.
     */
    @Override
    public void onResume() {
        super.onResume();
        islun = true;
        initData();//初始化数据
        // On the first resume the adapter is still null, so the thread is started later in the
        // response callback instead; on later resumes it restarts here.
        if (advertVPAdapter != null) {

            // Both places that replace lunThread lock the object from MyAlone.getAlone(), so only
            // one assignment and start runs at a time.
            synchronized (MyAlone.getAlone()) {
                //每隔3秒滑到下一页面
                lunThread = new Thread() {
                    public void run() {
                        super.run();

                        // A thread keeps going only while islun is true and it is still the newest
                        // thread; sleeping before sending means the first advance comes three
                        // seconds after start.
                        while (islun && lunThread == this) {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            handler.sendEmptyMessage(100);



                        }

                    }
                };
                lunThread.start();


            }

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again reloads the data, but no new posting thread is started here.
        if (!hidden){
            islun = true;
            initData();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        islun = false;
        handler.removeMessages(100);
    }

    //初始化数据
    private void initData() {


        RequestQueue requestQueue = MyApplication.getRequestQueue();
        Map<String, String> map = DummyData.getDummyDa();
        Log.d("req","http://203.0.113.10/app/bContent/list"+map);
        String params = MyJsonObjectRequest.appendParameter(getActivity(),"http://203.0.113.10/app/bContent/list",map);
        MyJsonObjectRequest request=new MyJsonObjectRequest("http://203.0.113.10/app/bContent/list", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The response can arrive after the fragment has left its activity, when toasts
                // and views can no longer be used.
                if (getActivity() == null) return;//页面已离开
                String s = response.toString();
                if(s==null){
                    Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                }else {
                    Log.d("广而告之返回参数：",s);
                    // code 200 marks a usable result; any other code shows the server's msg.
                    AdvertBean bean = JsonUtil.json2Bean(s, AdvertBean.class);
                    if(bean.getCode()==200){
                        // A new list adapter is made on every load, replacing the previous one.
                        mAdapter = new AdLvAdapter(getActivity(),bean.getResult());
                        listView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();

                        loader = FindImage.getLoader();
                        List<LunBoBean> list=new ArrayList<>();

                        //防止小点显示错误
                        ll_point.removeAllViews();
                        // Adverts with a null or empty image list get neither dots nor a carousel
                        // entry, so the dots and the carousel list cover only image-bearing
                        // adverts, in server order.
                        for (int i=0;i<bean.getResult().size();i++){
                            if(bean.getResult().get(i).getImgurls()==null||bean.getResult().get(i).getImgurls().size()==0){


                            }else {
                                // One dot per image, so the dot count equals the total number of
                                // images, which is also the size of urllist once the adapter
                                // flattens the list.
                                for (int k=0;k<bean.getResult().get(i).getImgurls().size();k++){//每张图片一个小点
                                    View pointView = new View(getActivity());


                                    pointView.setBackgroundResource(R.drawable.point_selector);
                                    // Each dot is 15×15. Every dot except the first gets a left
                                    // margin of 10.
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15,15);
                                    if (ll_point.getChildCount()!=0){
                                        layoutParams.leftMargin = 10;
                                    }
                                    // All dots start disabled; onPageSelected enables exactly one.
                                    pointView.setEnabled(false);
                                    ll_point.addView(pointView,layoutParams);
                                }

                                String webview;

                                // The link target is contentLinkUrl when it is present and
                                // non-empty; otherwise url is used unchanged if it contains "http"
                                // anywhere, or else prefixed with the server base, so "a/b.html"
                                // becomes the base followed by "a/b.html".
                                if(bean.getResult().get(i).getContentLinkUrl()!=null&&!bean.getResult().get(i).getContentLinkUrl().equals("")){

                                    webview=bean.getResult().get(i).getContentLinkUrl();

                                }else {


                                    if(bean.getResult().get(i).getUrl().contains("http")){
                                        webview=bean.getResult().get(i).getUrl();

                                    }else {
                                        webview="http://203.0.113.10/"+bean.getResult().get(i).getUrl();
                                    }



                                }


                                // Carries the image list, title, link target, single image and id
                                // that the click handler later forwards.
                                LunBoBean lunBoBean = new LunBoBean(bean.getResult().get(i).getImgurls(), bean.getResult().get(i).getTitle(),webview, bean.getResult().get(i).getImgurl(),bean.getResult().get(i).getId());
                                list.add(lunBoBean);

                            }


                        }
                        // When no advert has images the pager is left as it was, although the dots
                        // were already cleared.
                        if (list.size() !=0){
                            // The pager adapter and its posting thread are created only on the
                            // first successful load. Later loads hand the existing adapter the new
                            // list.
                            if (advertVPAdapter == null) {





                                advertVPAdapter = new AdvertVPAdapter(list,getActivity(),ll_point);
                                viewPager.setAdapter(advertVPAdapter);
                                lastPosition = 0;
                                // Starting at 3001 instead of 0 leaves room to swipe backward on
                                // the virtual pages.
                                viewPager.setCurrentItem(3001);

                                //自动轮播

                                synchronized (MyAlone.getAlone()){
                                    //每隔3秒滑到下一页面
                                    lunThread = new Thread(){
                                        public void run(){
                                            super.run();

                                            // Same loop as in onResume; whichever thread was
                                            // assigned last is the only one that keeps posting.
                                            while (islun && lunThread == this){
                                                try {
                                                    Thread.sleep(3000);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }

                                                handler.sendEmptyMessage(100);



                                            }

                                        }
                                    };
                                    lunThread.start();


                                }


                            } else {
                                // Swapping the list and notifying rebuilds every page because
                                // getItemPosition returns POSITION_NONE, and that rebuild also
                                // refills urllist.
                                advertVPAdapter.list = list;
                                lastPosition = 0;
                                advertVPAdapter.notifyDataSetChanged();
                            }

                        }
                    }else {
                        // Non-200 codes show the server's own message.
                        Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }


                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;//页面已离开
                Log.d("cuowu",error.toString());
                // Any Volley failure, including the timeout, ends in the same network toast.
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
        // A 20 s timeout with zero retries and a zero backoff multiplier, so a slow reply fails
        // once, without a second attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(20000,0,0));
        requestQueue.add(request);

    }




    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    /**
     * Maps the virtual position onto a dot by taking it modulo the number of URLs in urllist, one
     * dot per URL. Example: with 3 URLs, position 3001 selects dot 1.
     */
    @Override
    public void onPageSelected(int position) {
        int newPosition = position % urllist.size();
        // The previous dot is disabled before the new one is enabled, so only one dot is lit.
        ll_point.getChildAt(lastPosition).setEnabled(false);
        ll_point.getChildAt(newPosition).setEnabled(true);
        //更新
        lastPosition = newPosition;

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }



    //轮播页适配器

    class AdvertVPAdapter extends PagerAdapter {
        /**
         * Replaced directly by the fragment on a reload, and read again by instantiateItem and the
         * click handler.
         */
        private List<LunBoBean> list;
        private Context context;
        private LinearLayout ll_point;

        private ImageLoader loader = FindImage.getLoader();

        public AdvertVPAdapter(List<LunBoBean> list, Context activity, LinearLayout ll_point) {
            this.list = list;
            this.context = activity;
            this.ll_point = ll_point;
        }


        @Override
        public int getCount() {
            // Pages are virtual; each position maps to an image by modulo, so paging never reaches
            // an end.
            return Integer.MAX_VALUE;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity is the
            // match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, final int position) {
            ImageView imageView = new ImageView(viewGroup.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // urllist is rebuilt from the current list on every page creation: with adverts
            // holding 2 and 1 images it becomes [a1, a2, b1], and position 3001 gives 3001 % 3 =
            // 1, the image a2.
            urllist.clear();

            for (int i = 0;i <list.size();i++){

                urllist.addAll(list.get(i).getUrls());
            }



            // The same placeholder image shows while loading and if the load fails.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.mipmap.image00_ad, R.mipmap.image00_ad);
            // Kept final so the click handler can find which advert owns the shown image.
            final String url = urllist.get(position%urllist.size());
            loader.get(url, listener);

            imageView.setTag(position);
            viewGroup.addView(imageView);

            //轮播页面点击事件
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click opens the advert that the shown image belongs to.
                    int tag = 0;
                    // Picks the first advert whose URL list contains the image; if the same URL is
                    // in two adverts the first one wins, and if none matches tag stays 0.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getUrls().contains(url)) {
                            tag = i;
                            break;
                        }
                    }
                    Logger.d("ceshihah=",tag+"");
                    Logger.d("ceshihahaaa=",list.size()+"");


                    // WebViewActivity gets the advert's title, image, link target and id inside
                    // one Bundle under the extra key "bundle".
                    Intent intent = new Intent(getActivity(),WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", list.get(tag).getTitle());
                    bundle.putString("image",list.get(tag).getImage());
                    bundle.putString("webview",list.get(tag).getWebview());
                    bundle.putString("id",list.get(tag).getId());
                    intent.putExtra("bundle",bundle);
                    startActivity(intent);

                }
            });

            return imageView;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page's ImageView is removed when the pager drops that position.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;//数据更新后重新生成页面
        }
    }


}
