package com.norretia.androidbase.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The on-disk bitmap cache. The cache itself is com.norretia.lcsa.evaluatetool.util.DiskLruCacheManager;
 * this name hands on to it.
 */
public class DiskLruCacheManager {

    private static DiskLruCacheManager instance;
    private final com.norretia.lcsa.evaluatetool.util.DiskLruCacheManager cache;

    private DiskLruCacheManager(Context context) {
        cache = com.norretia.lcsa.evaluatetool.util.DiskLruCacheManager.getInstance(context);
    }

    public static synchronized DiskLruCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new DiskLruCacheManager(context.getApplicationContext());
        }
        return instance;
    }

    public void addToDiskCache(String key, Bitmap bitmap) {
        cache.addToDiskCache(key, bitmap);
    }

    public Bitmap getBitmapFromDiskCache(String key) {
        return cache.getBitmapFromDiskCache(key);
    }
}
