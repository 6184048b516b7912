/*
 * Holds two process-wide in-memory LRU caches, one for bitmaps and one for strings, shared by all
 * callers through static methods. The bitmap cache sizes each entry in kilobytes, against a limit
 * of one eighth of the maximum heap, also in kilobytes. The string cache keeps LruCache's default
 * size of one per entry, so its limit of cacheSize is a count of entries, not bytes.
 */
package com.norretia.lcsa.lcsap.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.norretia.androidbase.utils.EmptyUtils;

public class LruCacheManager {
	// 使用最大可用内存值的1/8作为缓存的大小。
	// 获取最大的运行内存
	private final static int maxMemory = (int) Runtime.getRuntime()
			.maxMemory();
	// 设置图片缓存大小为程序最大可用内存的1/8
	private final static int cacheSize = maxMemory / 8;
	private static LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(
			cacheSize / 1024) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// 获取到的是KB
			return bitmap.getByteCount() / 1024;
		}
	};
	private static LruCache<String, String> strMemoryCache = new LruCache<String, String>(
			cacheSize);

	public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// A key that is already cached keeps its first bitmap, and a null key or bitmap is dropped
		// without error.
		if (getBitmapFromMemCache(key) == null && key != null && bitmap != null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	/**
	 * 缓存字符串
	 *
	 */
	public static void addStrTomemoryCache(String key, String strContent) {
		if (EmptyUtils.isNotEmpty(key) && EmptyUtils.isNotEmpty(strContent)) {
			strMemoryCache.put(key, strContent);
		}
	}

	/**
	 * 取字符串
	 *
	 */
	public static String getStrFromMemoryCache(String key) {
		if (key != null) {
			return strMemoryCache.get(key);
		} else {
			return null;
		}
	}

	public static Bitmap getBitmapFromMemCache(String key) {
		if (key != null && mMemoryCache.get(key) != null) {
			return mMemoryCache.get(key);
		}
		return null;
	}
}
