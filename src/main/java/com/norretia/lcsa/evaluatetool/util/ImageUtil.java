/*
 * Loads bitmaps by id through three levels: an in-memory LRU cache, a disk cache from
 * DiskLruCacheManager, and a network download through ImageManager. A hit at a lower level is
 * copied upward, and network results are written to both caches. The listener is called only while
 * the weakly held Activity is still alive. Memory cache writes run on a shared thread pool, so
 * they land after the call returns. The pool and memory cache are static and built once in the
 * static initializer.
 */
package com.norretia.lcsa.evaluatetool.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import com.norretia.lcsa.evaluatetool.Const;
import com.norretia.lcsa.evaluatetool.bean.FileBean;
import com.norretia.lcsa.evaluatetool.des.Base64;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageUtil {

    private static int NUMBER_OF_CORUS = Runtime.getRuntime().availableProcessors();

    private static long KEEP_ALIVE_TIME = 1L;

    private static TimeUnit KEEP_ALIVE__TIME_UNIT = TimeUnit.SECONDS;

    private static ExecutorService executorService;

    private static BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();

    /**
     * Heap limit in bytes; one eighth of it caps the memory cache, so a 256 MB heap gives a 32 MB
     * cache.
     */
    private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();

    private static final int cacheSize = maxMemory / 8;

    private static LruCache<String, Bitmap> mMemoryCache;

    private HashMap<String, Object> hashMap = new HashMap<>();

    static {
        executorService = new ThreadPoolExecutor(NUMBER_OF_CORUS, NUMBER_OF_CORUS * 2,
                KEEP_ALIVE_TIME, KEEP_ALIVE__TIME_UNIT, taskQueue);

        // sizeOf returns each bitmap's byte count, so capacity is measured in bytes, like
        // cacheSize, rather than in entries. The least recently used bitmaps are evicted once the
        // total goes over it.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static void addBitmapToMemoryCache(final String key, final Bitmap bitmap) {
        // The put runs on the pool, so a lookup right after this call may still miss. Null keys or
        // bitmaps are dropped because LruCache rejects nulls.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (key != null && bitmap != null)
                    mMemoryCache.put(key, bitmap);
            }
        });
    }

    public static Bitmap getBitmapFromMemCache(String key) {
        // Checked before get because LruCache throws on a null key; here a null key counts as a
        // miss.
        if (key != null) {
            Bitmap bitmap = mMemoryCache.get(key);
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }

    // 内存中没有的情况下 从硬盘中获取
    public static void loadBitmap(Activity activity, final String uid,
                                  final GetBitmapListener listener) {
        // Held weakly so a pending download does not keep a finished Activity alive; each callback
        // path checks it first.
        final WeakReference<Activity> mWeakActivity = new WeakReference<Activity>(
                activity);
        Bitmap mMemoryBitmap = getBitmapFromMemCache(uid);
        if (mMemoryBitmap != null) {
            if (mWeakActivity.get() != null) {
                listener.onSuccess(mMemoryBitmap);
            }
        } else {
            // On a memory miss, try the disk. A disk hit is also copied into memory, but only
            // while the Activity is still alive.
            DiskLruCacheManager instance = DiskLruCacheManager
                    .getInstance(activity);
            Bitmap bitmap = instance.getBitmapFromDiskCache(uid);
            if (bitmap != null) {
                if (mWeakActivity.get() != null) {
                    listener.onSuccess(bitmap);
                    addBitmapToMemoryCache(uid, bitmap);
                }
            } else {
                loadNetImage(uid, listener, mWeakActivity);
            }
        }
    }

    private static void loadNetImage(final String uid,
                                     final GetBitmapListener listener,
                                     final WeakReference<Activity> mWeakActivity) {
        // The request type follows the app variant: P, then G, then C, with the A type as the
        // fallback. For C, a non-empty Const.IMAGE_SERVICE_NAME replaces the default C name.
        String downloadRequestType = "downLoadFileA";
        if (ConfigUtil.isAppP()) {
            downloadRequestType = "downLoadFileByArrayP";
        } else if (ConfigUtil.isAppG()) {
            downloadRequestType = "downLoadPictureG";
        } else if (ConfigUtil.isAppC()) {
            downloadRequestType = TextUtils.isEmpty(Const.IMAGE_SERVICE_NAME) ? "downloadFileC" : Const.IMAGE_SERVICE_NAME;
        }

        ImageManager.getInstance().downloadImage(uid, downloadRequestType, new ImageManager.DownloadImageResponseListener() {
            @Override
            public void onSuccess(Map map) {
                // Two response layouts are accepted: a map with a Base64 content string, or else a
                // map whose JSON form is an array of file beans, of which only the first is used.
                if (map.containsKey("content")) {
                    String base64 = (String) map.get("content");
                    // An empty content or a gone Activity ends here without caching; onFail is
                    // sent only if the Activity is still alive.
                    if (EmptyUtils.isEmpty(base64) || mWeakActivity.get() == null) {
                        if (listener != null && mWeakActivity.get() != null) {
                            listener.onFail("content is null");
                        }
                        return;
                    }
                    byte[] bitmapBytes = Base64.decode(base64);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0,
                            bitmapBytes.length);
                    // The decoded image is stored in memory and on disk before the listener hears
                    // of it, so the next load of this id is a cache hit.
                    addBitmapToMemoryCache(uid, bitmap);
                    DiskLruCacheManager instance = DiskLruCacheManager
                            .getInstance(mWeakActivity.get());
                    instance.addToDiskCache(uid, bitmap);
                    if (mWeakActivity.get() != null && listener != null) {
                        listener.onSuccess(bitmap);
                    }
                } else {
                    String result = GsonUtil.objectToJson(map);
                    // Any other shape, such as a JSON object without content, an empty list or a
                    // first bean without a file, ends without calling the listener.
                    if (result.startsWith("[")) {
                        List<FileBean> fileBeans = GsonUtil.jsonToList(GsonUtil.objectToJson(map), FileBean.class);
                        if (EmptyUtils.isNotEmpty(fileBeans)) {
                            String base64 = fileBeans.get(0).getFile();
                            if (base64 == null) return;
                            byte[] bitmapBytes = Base64.decode(base64);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
                            addBitmapToMemoryCache(uid, bitmap);
                            DiskLruCacheManager instance = DiskLruCacheManager.getInstance(mWeakActivity.get());
                            instance.addToDiskCache(uid, bitmap);
                            if (mWeakActivity.get() != null && listener != null) {
                                listener.onSuccess(bitmap);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(String error) {
                // Callers show the message in their onFail, so it is toasted here only when none is told.
                if (listener != null && mWeakActivity.get() != null) {
                    listener.onFail(error);
                } else {
                    ToastUtil.show(error);
                }
            }
        });
    }

    public interface GetBitmapListener {
        void onSuccess(Bitmap bitmap);

        void onFail(String error);
    }
}
