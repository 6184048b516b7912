/*
 * Stores bitmaps in a size-bounded on-disk LRU cache reached through one lazily created instance.
 * The manager and the cache live in static volatile fields. getInstance opens the cache once.
 * Writes are encoded as JPEG on a static thread pool, while reads decode synchronously on the
 * caller's thread. deleteDiskCache clears both fields, so the next getInstance opens a fresh
 * cache. Each entry holds a single value at index 0.
 */
package com.norretia.lcsa.evaluatetool.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DiskLruCacheManager {

    private static volatile DiskLruCacheManager diskLruCacheManager;
    private static volatile DiskLruCache diskLruCache;
    /**
     * 1024 * 1024 * 20 = 20,971,520 bytes; once stored entries exceed it, DiskLruCache evicts the
     * least recently used ones.
     */
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 20;//20M
    private static final String DISK_CACHE_SUBDIR = "taicare_cache";

    private static int NUMBER_OF_CORUS = Runtime.getRuntime().availableProcessors();
    private static long KEEP_ALIVE_TIME = 1;
    private static TimeUnit KEEP_ALIVE__TIME_UNIT = TimeUnit.SECONDS;
    private static BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * Core and maximum sizes are the processor count and twice it, for example 4 and 8. The
     * LinkedBlockingQueue has no bound, so extra tasks wait in it while the core threads are busy.
     */
    private static ExecutorService executorService = new ThreadPoolExecutor(NUMBER_OF_CORUS, NUMBER_OF_CORUS * 2, KEEP_ALIVE_TIME,
            KEEP_ALIVE__TIME_UNIT, taskQueue);

    private DiskLruCacheManager(Context context) {
        File cacheDir = this.getCacheDir(context, DISK_CACHE_SUBDIR);
        try {
            // The version code is passed as the app version, so DiskLruCache discards existing
            // entries when it changes. The value count of 1 matches the index 0 used by every read
            // and write. If opening fails, the exception is only printed and diskLruCache stays
            // null; each method below checks for that or catches it.
            diskLruCache = DiskLruCache.open(cacheDir, getVersionCode(context), 1, DISK_CACHE_SIZE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking on the volatile field. Only the first caller's Context opens the
     * cache; later Contexts are ignored until deleteDiskCache resets the instance.
     */
    public static DiskLruCacheManager getInstance(Context mContext) {
        if (diskLruCacheManager == null) {
            synchronized (DiskLruCacheManager.class) {
                if (diskLruCacheManager == null) {
                    diskLruCacheManager = new DiskLruCacheManager(mContext);
                }
            }
        }
        return diskLruCacheManager;
    }

    /**
     * 加入Disk缓存
     *
     * @param key
     * @param bitmap
     */
    public void addToDiskCache(final String key, final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Skips the write when the key already decodes to a bitmap; this check reads and decodes
        // the file on the calling thread.
        if (getBitmapFromDiskCache(key) != null) {
            return;
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Reads the volatile field once, so a concurrent deleteDiskCache cannot null it
                // between the check and its use.
                DiskLruCache cache = diskLruCache;
                if (cache == null) {
                    return;
                }
                try {
                    // LruCache通过以键值对的形式来存储变量
                    DiskLruCache.Editor editor = cache.edit(key);
                    if (editor != null) {
                        // 初始化一个字节数组输出流
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Bitmap转换为字节数组
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                        ByteArrayInputStream bis = new ByteArrayInputStream(baos.toByteArray());
                        OutputStream os = editor.newOutputStream(0);

                        byte[] buffer = new byte[1024];
                        int length = 0;
                        // 将缓存的字节数据写进文件
                        while ((length = bis.read(buffer)) != -1) {
                            os.write(buffer, 0, length);
                        }
                        os.close();
                        editor.commit();
                    }
                    cache.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * 从Disk缓存中删除
     *
     * @param key
     */
    public void removeBitmapFromDiskCache(String key) {
        try {
            if (diskLruCache != null) {
                diskLruCache.remove(key);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除disk缓存文件
     */
    public void deleteDiskCache() {
        try {
            if (diskLruCacheManager != null && diskLruCache != null) {
                // delete closes the cache and removes its files. Nulling both fields makes the
                // next getInstance build a new manager and reopen an empty cache.
                diskLruCache.delete();
                diskLruCacheManager = null;
                diskLruCache = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取Disk缓存的大小
     *
     * @return 缓存大小  KB为单位
     */
    public long getDiskCacheSize() {
        // size() is in bytes, so a full 20,971,520-byte cache reports 20480.
        return diskLruCache == null ? 0 : diskLruCache.size() / 1024;
    }


    /**
     * 从缓存中获得Bitmap
     *
     * @param key 唯一的key
     * @return bitmap
     */
    public Bitmap getBitmapFromDiskCache(String key) {
        Bitmap bitmap = null;
        try {
            //获得DiskLruCache.Snapshot, 即快照, 快照中包含了输入流, 我们可以通过该输入流来取到缓存的数据.
            byte[] bytes = readStream(diskLruCache.get(key).getInputStream(0));
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    //读取 inputStream
    public static byte[] readStream(InputStream is) throws Exception {
        // Copies the stream into memory in 1024-byte chunks until read returns -1, then closes it
        // even though the caller opened it.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = is.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        baos.close();
        is.close();
        return baos.toByteArray();
    }

    // 获得缓存目录地址
    private File getCacheDir(Context context, String uniqueName) {
        String cachePath;
        // The external cache is used when storage is mounted or is not removable; otherwise the
        // internal cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    // 获取应用程序版本号
    private int getVersionCode(Context context) {
        // Stays 0 if the package lookup fails, and DiskLruCache accepts 0 as a version like any
        // other.
        int versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


}
