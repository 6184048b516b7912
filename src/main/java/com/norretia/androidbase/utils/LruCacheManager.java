package com.norretia.androidbase.utils;

/**
 * The in-memory bitmap and text cache: com.norretia.lcsa.lcsap.util.LruCacheManager under this
 * library's name.
 */
public class LruCacheManager extends com.norretia.lcsa.lcsap.util.LruCacheManager {
}
