/*
 * Loads bitmaps for views and listeners in three steps: a process-wide memory LRU, then a disk
 * cache, then the server. Images from the network arrive as Base64 text in response maps, are
 * decoded with BitmapFactory and are written back into the caches. Writes to this class's memory
 * cache run on a shared thread pool, so an entry may not be readable right after it is added.
 * Activities are held through WeakReference and checked before results are delivered. Avatar
 * loading also compares the ImageView tag with the id. Evaluation images use LruCacheManager
 * instead of this class's cache.
 */
package com.norretia.lcsa.lcsap.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.socks.library.KLog;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.AttachmentImageBean;
import com.norretia.lcsa.lcsap.net.ApiService;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

public class ImageUtil {

    /**
     * 内存缓存对象
     */

    private static final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    /**
     * maxMemory is in KB, so the cap is one eighth of the heap in KB. For example, a 256 MB heap
     * is 262144 KB, giving a 32768 KB cap.
     */
    private static final int cacheSize = maxMemory / 8;

    /**
     * Created in the static block because sizeOf has to be overridden. Its unit is KB, which
     * matches cacheSize.
     */
    private static LruCache<String, Bitmap> mMemoryCache;

    /**
     * 线程池相关
     */
    private static int NUMBER_OF_CORUS = Runtime.getRuntime().availableProcessors();
    private static long KEEP_ALIVE_TIME = 1;
    private static TimeUnit KEEP_ALIVE__TIME_UNIT = TimeUnit.SECONDS;
    private static BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * The queue is an unbounded LinkedBlockingQueue, so ThreadPoolExecutor never starts threads
     * beyond the core count. That means at most NUMBER_OF_CORUS threads run, and the keep-alive
     * only applies to threads above the core.
     */
    private static ExecutorService executorService = new ThreadPoolExecutor(NUMBER_OF_CORUS,
            NUMBER_OF_CORUS * 2, KEEP_ALIVE_TIME, KEEP_ALIVE__TIME_UNIT, taskQueue);

    static {
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            //取出单个缓存图片内存大小
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Entries are measured in KB. A 1000x1000 ARGB_8888 bitmap is 4,000,000 bytes and
                // counts as 3906.
                return value.getByteCount() / 1024;
            }
        };
    }

    /**
     * 添加到内存缓存
     */
    public static void addBitmapToMemoryCache(final String key, final Bitmap bitmap) {
        // The put happens later on the pool, so this method returns before the entry exists. A
        // getBitmapFromMemCache call straight after it can still miss.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Nothing is stored if the key already has an entry, so the first bitmap under a
                // key stays until it is evicted or cleared. A null key or null bitmap is dropped.
                if (getBitmapFromMemCache(key) == null && key != null && bitmap != null) {
                    ImageUtil.mMemoryCache.put(key, bitmap);
                }
            }
        });
    }

    /**
     * 从内存缓存中取出图片
     */
    public static Bitmap getBitmapFromMemCache(String key) {
        // LruCache.get throws on a null key, so a null key returns null here instead.
        if (key != null) {
            return mMemoryCache.get(key);
        }
        return null;
    }


    /**
     * 文件转bitmap
     */
    public static Bitmap fileToBitmap(String path) {
        File file = new File(path);
        // A missing file gives null, and so does an existing file that decodeFile cannot decode.
        if (file.exists()) {
            return BitmapFactory.decodeFile(path);
        }
        return null;
    }

    /**
     * 加载头像bitmap
     */
    public static void loadBitmap(final Activity activity, final String fileId, final ImageView imageView) {
        // The weak reference lets the activity be collected while the request is in flight; each
        // later step checks it before touching the view.
        WeakReference<Activity> mWeakActivity = new WeakReference<>(activity);

        Bitmap bitmap = getBitmapFromMemCache(fileId);
        if (bitmap != null) {
            if (mWeakActivity.get() != null) {
                // The view's tag must equal fileId. On a cache hit, a view that now carries
                // another id is left unchanged.
                if (fileId.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        } else {
            // Avatars are requested with the customerId key and the customerHeadPortraitP type,
            // not through ImageManager.downloadImage.
            HashMap map = new HashMap();
            map.put("customerId", fileId);
            ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
            // subscribeOn(io) runs both the request and the decoding in flatMap off the main
            // thread.
            Observable<Bitmap> observable = apiService.postByRx(HttpUtils.getRequestBody(map, "customerHeadPortraitP")).subscribeOn(Schedulers.io())
                    .flatMap(new Function<BaseResponse<Map>, Observable<Bitmap>>() {
                        @Override
                        public Observable<Bitmap> apply(BaseResponse<Map> mapBaseResponse) throws Exception {
                            KLog.d(Thread.currentThread());
                            Map object = mapBaseResponse.getData();
                            // The Base64 image is expected under data.content of the response
                            // data; if it is absent or empty, execution falls through to the
                            // emission below.
                            if (object.containsKey("data")) {
                                Map tempMap = (Map) object.get("data");
                                String bitmapData = (String) tempMap.get("content");
                                if (EmptyUtils.isNotEmpty(bitmapData)) {
                                    byte[] bytes = Base64.decode(bitmapData);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                    //加入缓存
                                    addBitmapToMemoryCache(fileId, bitmap);

                                    return Observable.just(bitmap);
                                }
                            }

                            // RxJava 2's just(null) throws NullPointerException, so this path ends
                            // in onError, which shows the default header icon.
                            return Observable.just(null);
                        }
                    });

            // observeOn moves onNext and onError to the main thread, where the ImageView may be
            // changed.
            observable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Bitmap>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Bitmap bitmap) {

                            if (mWeakActivity != null && mWeakActivity.get() != null) {
                                if (bitmap != null) {
                                    // If the tag no longer matches fileId, the default header icon
                                    // is shown instead of the fetched bitmap.
                                    if (imageView.getTag().equals(fileId)) {
                                        imageView.setImageBitmap(bitmap);
                                    } else {
                                        imageView.setImageDrawable(ContextCompat.getDrawable(mWeakActivity.get(), R.mipmap.icon_header));
                                    }
                                } else {
                                    imageView.setImageDrawable(ContextCompat.getDrawable(mWeakActivity.get(), R.mipmap.icon_header));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Activity currentActivity = mWeakActivity.get();
                            if (currentActivity != null) {
                                imageView.setImageDrawable(ContextCompat.getDrawable(currentActivity, R.mipmap.icon_header));
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Receives the decoded bitmap or an error message from the listener-based loadBitmap overloads
     * through loadNetImage.
     */
    public interface GetBitmapListener {
        void onSuccess(Bitmap bitmap);

        void onFail(String errorMsg);
    }


    /**
     * Passes xml as false, so a network fetch goes through getMap and CommonCallback.
     */
    public static void loadBitmap(Activity activity, String fileId, String requestType, GetBitmapListener listener) {
        loadBitmap(activity, fileId, requestType, false, listener);
    }


    /**
     * An empty fileId returns with no callback at all. On a cache hit the listener is called
     * without a null check, and if the activity has been collected no callback is made.
     */
    public static void loadBitmap(final Activity activity, final String fileId, String requestType, boolean xml, final GetBitmapListener listener) {
        if (EmptyUtils.isEmpty(fileId)) {
            return;
        }

        WeakReference<Activity> mWeakActivity = new WeakReference<>(activity);
        Bitmap bitmap = getBitmapFromMemCache(fileId);
        LogUtil.d("ImageCache", "loadBitmap key = " + fileId + ";bitmapFromMemCache = " + bitmap);
        if (EmptyUtils.isNotEmpty(bitmap)) {
            if (mWeakActivity.get() != null) {
                listener.onSuccess(bitmap);
            }
        } else {
            // The disk lookup runs on the calling thread. A hit is copied into the memory cache
            // only while the activity is still alive.
            bitmap = DiskLruCacheManager.getInstance(activity).getBitmapFromDiskCache(fileId);
            LogUtil.d("ImageCache", "loadBitmap key = " + fileId + ";bitmapFromDiskCache = " + bitmap);
            if (EmptyUtils.isNotEmpty(bitmap)) {
                if (mWeakActivity.get() != null) {
                    listener.onSuccess(bitmap);
                    addBitmapToMemoryCache(fileId, bitmap);
                }
            } else {
                LogUtil.d("ImageCache", "loadNetImage");
                loadNetImage(fileId, requestType, listener, mWeakActivity, xml);
            }
        }
    }

    private static void loadNetImage(final String fileId, String requestType, final GetBitmapListener listener, WeakReference<Activity> mWeakActivity, boolean xml) {
        // A missing requestType defaults to downLoadFileByArrayP.
        if (!EmptyUtils.isNotEmpty(requestType)) {
            requestType = "downLoadFileByArrayP";
        }
        ImageManager.getInstance().downloadImage(fileId, requestType, xml, new ImageManager.DownloadImageResponseListener() {
            @Override
            public void onSuccess(Map map) {
                Bitmap bitmap;
                // Two reply shapes are decoded: Base64 under content, or under photo, where it may
                // carry a data-URI prefix. A map with neither key ends without any listener call.
                if (map.containsKey("content")) {
                    String content = (String) map.get("content");
                    byte[] bytes = Base64.decode(content);
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    //添加内存缓存
                    addBitmapToMemoryCache(fileId, bitmap);
                    //添加磁盘缓存
                    DiskLruCacheManager.getInstance(mWeakActivity.get()).addToDiskCache(fileId, bitmap);
                    if (mWeakActivity.get() != null && listener != null) {
                        listener.onSuccess(bitmap);
                    }
                } else if (map.containsKey("photo")) {
                    String photo = (String) map.get("photo");
                    if (EmptyUtils.isEmpty(photo)) {
                        if (listener != null) {
                            listener.onFail("photo is null");
                        }
                        return;
                    }
                    // Strips a data-URI prefix. "data:image/png;base64,AAAA" splits into two
                    // pieces and "AAAA" is kept; a photo without the marker is decoded as it is.
                    if (photo.contains("base64,")) {
                        String[] photos = photo.split("base64,");
                        if (photos.length > 1) {
                            photo = photos[1];
                        }
                    }
                    byte[] bytes = Base64.decode(photo);
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    //添加内存缓存
                    addBitmapToMemoryCache(fileId, bitmap);
                    //添加磁盘缓存
                    DiskLruCacheManager.getInstance(mWeakActivity.get()).addToDiskCache(fileId, bitmap);
                    if (mWeakActivity.get() != null && listener != null) {
                        listener.onSuccess(bitmap);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                if (listener != null) {
                    listener.onFail(errorMsg);
                }
            }
        });
    }

    /**
     * Single-method callback for loadEvaluateBitmap; request errors go to a toast instead of
     * reaching this callback.
     */
    public interface OnGetBitmapListener {
        void onSuccess(Bitmap bitmap);
    }

    /**
     * 加载评价bitmap
     */
    public static void loadEvaluateBitmap(final Activity activity, final String fileId, final OnGetBitmapListener listener) {
        // Uses the same memory, disk, network order as loadBitmap. Memory goes through
        // LruCacheManager, disk through the application context, and the network through
        // downloadEvaluateFileG with the fileIds key.
        WeakReference<Activity> mWeakActivity = new WeakReference<>(activity);

        Bitmap bitmap = LruCacheManager.getBitmapFromMemCache(fileId);
        if (bitmap != null) {
            if (mWeakActivity.get() != null && listener != null) {
                listener.onSuccess(bitmap);
            }
        } else {
            bitmap = DiskLruCacheManager.getInstance(BaseApplication.getContext()).getBitmapFromDiskCache(fileId);
            if (bitmap != null) {
                LruCacheManager.addBitmapToMemoryCache(fileId, bitmap);
                if (mWeakActivity.get() != null && listener != null) {
                    listener.onSuccess(bitmap);
                }
            } else {
                HashMap map = new HashMap();
                map.put("fileIds", fileId);
                RetrofitManager.getInstance().create(ApiService.class).downloadImage(HttpUtils.getRequestBody(map, "downloadEvaluateFileG")).enqueue(new CommonCallback<List<AttachmentImageBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<AttachmentImageBean>>>> call, List<AttachmentImageBean> attachmentEntities) {
                        // Only the first attachment is used. A null or empty list, or empty file
                        // text, ends with no callback.
                        if (attachmentEntities != null && attachmentEntities.size() != 0) {
                            String bitmapData = attachmentEntities.get(0).getFile();
                            if (EmptyUtils.isNotEmpty(bitmapData)) {
                                byte[] bytes = Base64.decode(bitmapData);
                                Bitmap bitmap;
                                Activity currentActivity = mWeakActivity.get();
                                // A live activity is required because getBitmap reads the screen
                                // size from it. If the activity is gone, nothing is cached or
                                // delivered.
                                if (currentActivity == null) {
                                    return;
                                }
                                bitmap = getBitmap(currentActivity, bytes);
                                //加入缓存
                                LruCacheManager.addBitmapToMemoryCache(fileId, bitmap);
                                //磁盘缓存
                                DiskLruCacheManager.getInstance(BaseApplication.getContext()).addToDiskCache(fileId, bitmap);
                                if (mWeakActivity.get() != null && listener != null) {
                                    listener.onSuccess(bitmap);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // A failed request shows its message as a toast, and the listener is not
                        // called.
                        ToastUtil.show(errorMsg);
                    }
                });
            }
        }
    }


    /**
     * 压缩图片大小
     */
    private static Bitmap getBitmap(Activity activity, byte[] data) {
        // The screen size in pixels is the bound that the decoded image is scaled to fit.
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight and returns null without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        Bitmap tp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int picHeight = 0;
        int picWidth = 0;
        // The dimensions are read only when tp is null, which is the usual result of a bounds-only
        // decode.
        if (tp == null) {
            picHeight = options.outHeight;
            picWidth = options.outWidth;
            System.out.println("picHeight===" + picHeight + "picWidth===" + picWidth);
        }
        // 宽高只要有一个超过了屏幕的宽高,就要进行缩放
        if (picHeight > screenHeight || picWidth > screenWidth) {
            // Each ratio is rounded to the nearest whole number and the larger one wins. For a
            // 4000x3000 picture on a 1080x1920 screen, hh = (int)(1.5625 + 0.5) = 2 and wh =
            // (int)(3.70 + 0.5) = 4, so inSampleSize is 4.
            int hh = (int) ((float) picHeight / (float) screenHeight + 0.5f);
            int wh = (int) ((float) picWidth / (float) screenWidth + 0.5f);
            options.inSampleSize = wh > hh ? wh : hh;
        }
        System.out.println("option.inSampleSize" + options.inSampleSize);
        // The second pass decodes the real pixels. When no scaling was needed, inSampleSize keeps
        // its default of 0, which the decoder treats as 1.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    //清除内存缓存
    public static void clearCache() {
        // evictAll empties only this class's cache; LruCacheManager and the disk cache are left as
        // they are.
        if (mMemoryCache != null) {
            //清除内存缓存
            mMemoryCache.evictAll();
        }
    }

    //清除指定内存缓存
    public static void clearCacheByKey(String key) {
        // LruCache.remove throws on a null key, so key must be non-null.
        if (mMemoryCache != null) {
            //清除内存缓存
            mMemoryCache.remove(key);
        }
    }
}
