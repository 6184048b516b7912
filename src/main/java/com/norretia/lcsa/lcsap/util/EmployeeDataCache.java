/*
 * Holds lists of employee beans in a process-wide in-memory LRU cache keyed by string, with a
 * limit derived from an eighth of the heap maximum.
 */
package com.norretia.lcsa.lcsap.util;

import android.util.LruCache;

import com.norretia.lcsa.lcsap.bean.EmployeeBean;

import java.util.List;

//员工数据内存缓存
public class EmployeeDataCache {

    private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();

    private static final int cacheSize = maxMemory / 8;

    private static LruCache<String, List<EmployeeBean>> mMemoryCache = new LruCache<String, List<EmployeeBean>>(cacheSize) {

        @Override
        protected int sizeOf(String key, List<EmployeeBean> value) {
            // super.sizeOf counts each entry as 1, so the limit is an entry count equal to
            // maxMemory / 8, not a byte size.
            return super.sizeOf(key, value);
        }
    };

    public static void addDataToCache(String key, List<EmployeeBean> date) {
        // An existing entry is never replaced. With a null key the lookup returns null, and the
        // put then throws NullPointerException.
        if (getDataFromCache(key) == null) {
            mMemoryCache.put(key, date);
        }
    }

    public static List<EmployeeBean> getDataFromCache(String key) {
        if (key != null) {
            return mMemoryCache.get(key);
        } else {
            return null;
        }
    }
}
