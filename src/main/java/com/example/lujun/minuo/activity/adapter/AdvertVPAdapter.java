/*
 * Feeds an endlessly scrolling image carousel. Each page is an ImageView whose picture is fetched
 * through a Volley ImageLoader from a flat list of URLs gathered from every LunBoBean. The page
 * position is wrapped onto that list by modulo. Clicking a page finds the bean whose URLs include
 * the shown one and opens WebViewActivity with that bean's title, image and web address. The page
 * view itself is the key object that is added, matched and removed.
 */
package com.example.lujun.minuo.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.activity.WebViewActivity;
import com.example.lujun.minuo.activity.bean.LunBoBean;
import com.example.lujun.minuo.activity.jupsh.Logger;
import com.example.lujun.minuo.activity.utils.FindImage;

import java.util.ArrayList;
import java.util.List;

public class AdvertVPAdapter extends PagerAdapter {


    private List<LunBoBean> list;

    private Context context;
    //广告位的小圆点
    private LinearLayout ll_point;

    /**
     * Flat URL list filled inside instantiateItem and indexed by the wrapped page position.
     */
    private List<String> urllist = new ArrayList<>();
    private ImageLoader loader;

    /**
     * 把接收的集合数据，引用的上下文，放置广告位小圆点的LinearLayout
     *
     * @param list
     * @param activity
     * @param ll_point
     */
    public AdvertVPAdapter(List<LunBoBean> list, Context activity, LinearLayout ll_point) {
        this.loader = FindImage.getLoader();
        this.list = list;
        this.context = activity;
        this.ll_point = ll_point;
    }

    // effectively endless so the carousel can keep scrolling
    @Override
    public int getCount() {
        // Any place where a position indexes data must therefore wrap it with modulo.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This matches because instantiateItem returns the ImageView itself as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        for (int i = 0; i < list.size(); i++) {
            urllist.addAll(list.get(i).getUrls());
        }
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.mipmap.image00_ad, R.mipmap.image00_ad);
        // The position is wrapped onto the URL list, so page 7 with 3 URLs loads index 1. The list
        // must hold at least one URL, or the modulo divides by zero. The placeholder image shows
        // while loading and on error.
        loader.get(urllist.get(position % urllist.size()), listener);
        imageView.setTag(position);
        container.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int tag = 0;
                Logger.d("lunbosize", "" + list.size());
                // Matches against the string form of each bean's URL list. The last matching bean
                // wins, and with no match tag stays 0, so the first bean is used.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getUrls().toString().contains(urllist.get(position % urllist.size()))) {
                        tag = i;
                    }
                }
                Intent intent = new Intent(context, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", list.get(tag).getTitle());
                bundle.putString("image", list.get(tag).getImage());
                bundle.putString("webview", list.get(tag).getWebview());
                intent.putExtra("bundle", bundle);
                context.startActivity(intent);
            }
        });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        // Removes the same view that instantiateItem added, since that view is the page key.
        container.removeView((View) object);
    }


}
