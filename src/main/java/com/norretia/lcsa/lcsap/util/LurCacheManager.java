/*
 * Keeps one static string LRU cache behind put, get, remove and clear operations. Its capacity is
 * one eighth of the maximum heap, but no size function is given, so each entry counts as one and
 * the limit is an entry count. Unlike LruCacheManager, keys and values go to LruCache unchecked,
 * and LruCache throws NullPointerException on a null key or value.
 */
package com.norretia.lcsa.lcsap.util;

import android.util.LruCache;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class LurCacheManager {
	// 使用最大可用内存值的1/8作为缓存的大小。
    private final static int maxMemory = (int) Runtime.getRuntime().maxMemory();
    private final static int cacheSize = maxMemory / 8;
    private static int NUMBER_OF_CORUS = Runtime.getRuntime().availableProcessors();
    private static long KEEP_ALIVE_TIME = 1;
    private static TimeUnit KEEP_ALIVE__TIME_UNIT = TimeUnit.SECONDS;
    private static BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();

    private static LruCache<String, String> mMemoryCache = new LruCache<>(cacheSize);
    /**
     * 缓存字符串
     *
     * @param key
     * @param strContent
     */
    public static void addStrToMemory(String key, String strContent) {
		if (mMemoryCache!=null){
			mMemoryCache.put(key, strContent);
		}
    }

    /**
     * 取字符串
     *
     * @param key
     * @return
     */
    public static String getStrContentFromMemory(String key) {
        if (mMemoryCache!=null){
			return mMemoryCache.get(key);
		}
		return null;
    }

	public static void remoreContentFromCache(String key){
		if (mMemoryCache!=null){
			mMemoryCache.remove(key);
		}
	}

	public static void clear(){
		if (mMemoryCache!=null){
			mMemoryCache.evictAll();
		}
	}

}
