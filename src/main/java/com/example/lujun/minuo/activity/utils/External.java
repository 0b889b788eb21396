/*
 * Keeps decoded bitmaps in one process-wide LRU cache keyed by URL. getData returns null on a
 * miss, and setData stores a bitmap or replaces the one already there.
 */
package com.example.lujun.minuo.activity.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片二级缓存，所有ImageLoader共用
 */
public class External {

    /**
     * sizeOf counts bytes, so the limit is a sixteenth of the heap ceiling in bytes; a 256 MB heap
     * gives a 16 MB cache before the least recently used entries are evicted.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static boolean isUsed() {
        return true;
    }

    public static Bitmap getData(String url) {
        return cache.get(url);
    }

    public static void setData(Bitmap bitmap, String url) {
        // LruCache throws on a null url or bitmap.
        cache.put(url, bitmap);
    }
}
