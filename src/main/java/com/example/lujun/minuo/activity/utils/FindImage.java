/*
 * Builds a Volley ImageLoader on the application's shared request queue, backed by a two-tier
 * image cache. Lookups try External first when External.isUsed() is true and fall back to an
 * in-memory LruCache. Stores write to both tiers in that mode. Each call creates a new LruCache,
 * so loaders from separate calls share no memory tier.
 */
package com.example.lujun.minuo.activity.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.example.lujun.minuo.activity.MyApplication;

public class FindImage {
    public static ImageLoader getLoader(){

        // One eighth of the maximum heap, cast to int; for example, a 256 MB limit gives 33554432.
        int memoryCache = (int)(Runtime.getRuntime().maxMemory()/8);
        final LruCache<String,Bitmap> lruCache = new LruCache<String, Bitmap>(memoryCache);
        ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                // A miss in External (null) still falls through to the LruCache, so a bitmap that
                // only the memory tier holds is found.
                if (External.isUsed()){
                    Bitmap data = External.getData(url);
                    if (data == null){
                      return  lruCache.get(url);
                    }else {
                        return data;
                    }
                }else {
                    return lruCache.get(url);
                }

            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                  // Both branches put into the LruCache, so memory lookups work the same whichever
                  // mode is active.
                  if (External.isUsed()){
                      External.setData(bitmap, url);
                      lruCache.put(url,bitmap);
                  }else {
                      lruCache.put(url,bitmap);
                  }

            }
        };
        return new ImageLoader(MyApplication.getRequestQueue(),imageCache);
    }
}
