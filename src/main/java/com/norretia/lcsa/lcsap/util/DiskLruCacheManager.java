/*
 * Keeps bitmaps in an on-disk LRU cache of at most 20 MB in a "taicare_cache" folder. The cache
 * lives in a static field that a lazily created singleton opens once. Writes run on a private
 * thread pool as JPEG at quality 100, while reads decode on the caller's thread. getInstance must
 * come first, because the instance methods use the static cache and getDiskCacheSize does not
 * check it for null. deleteDiskCache removes the files and clears both statics, so the next
 * getInstance opens a fresh cache.
 */
package com.norretia.lcsa.lcsap.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.jakewharton.disklrucache.DiskLruCache;
import com.norretia.androidbase.utils.EmptyUtils;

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
    private static final String DISK_CACHE_SUBDIR = "taicare_cache";
    //磁盘缓存的大小，20兆
    private static final int DISK_CACHE_SIZE = 20 * 1024 * 1024;
    private static DiskLruCache diskLruCache;
    private static volatile DiskLruCacheManager diskLruCacheManager;

    private DiskLruCacheManager(Context context) {

        File dir = getCacheDir(context, DISK_CACHE_SUBDIR);
        // Passing the app's version code as the cache version makes DiskLruCache discard old
        // entries after an update, and each entry holds one value. If opening fails, the error is
        // only printed and diskLruCache stays null; the writer and the remover check for that.
        try {
            //设置缓存到本地中的位置，缓存
            diskLruCache = DiskLruCache.open(dir, getVersionCode(context), 1, DISK_CACHE_SIZE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking on the volatile field builds one instance. The context passed on
     * later calls is ignored.
     */
    public static DiskLruCacheManager getInstance(Context context) {
        if (diskLruCacheManager == null) {
            synchronized (DiskLruCacheManager.class) {
                if (diskLruCacheManager == null) {
                    diskLruCacheManager = new DiskLruCacheManager(context);
                }
            }
        }
        return diskLruCacheManager;
    }

    private static int NUMBER_OF_CORUS = Runtime.getRuntime().availableProcessors();
    private static long KEEP_ALIVE_TIME = 1L;
    private static TimeUnit KEEP_ALIVE__TIME_UNIT = TimeUnit.SECONDS;
    private static BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * Core size is the CPU count and the maximum is twice that. Because the LinkedBlockingQueue is
     * unbounded, ThreadPoolExecutor queues extra tasks instead of starting threads beyond the core
     * count.
     */
    private static ExecutorService executorService = new ThreadPoolExecutor(NUMBER_OF_CORUS,
            NUMBER_OF_CORUS * 2, KEEP_ALIVE_TIME, KEEP_ALIVE__TIME_UNIT, taskQueue);


    public void addToDiskCache(final String key, final Bitmap bitmap) {
        // Skips the write when the key already decodes to a bitmap or the bitmap is empty. This
        // lookup runs on the caller's thread. A miss returns null, so new keys go on to the write.
        if (EmptyUtils.isNotEmpty(getBitmapFromDiskCache(key)) || EmptyUtils.isEmpty(bitmap)) {
            return;
        }

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (diskLruCache == null) {
                    return;
                }
                try {
                    // edit returns null while another edit of the same key is open. In that case
                    // nothing is written, but the journal is still flushed.
                    DiskLruCache.Editor edit = diskLruCache.edit(key);
                    if (edit != null) {
                        try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The whole bitmap is compressed into memory first and then copied in 1 KB
                        // chunks into value index 0.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
                        OutputStream os = edit.newOutputStream(0);
                        byte[] buffer = new byte[1024];
                        int len;
                        while (-1 != (len = bais.read(buffer))) {
                            os.write(buffer, 0, len);
                        }
                        os.close();
                        edit.commit();
                        } catch (IOException e) {
                            // Aborting releases the key's edit lock so later edits can proceed.
                            // Rethrowing sends the error to the outer catch, which skips the
                            // flush.
                            edit.abort();
                            throw e;
                        }
                    }
                    diskLruCache.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void removeBitmapFromDiskCache(String key) {
        try {
            if (diskLruCache != null) {
                diskLruCache.remove(key);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void deleteDiskCache() {
        try {
            if (diskLruCacheManager != null && diskLruCache != null) {
                // Once deleted, the cache is closed. Clearing both statics below makes the next
                // getInstance build and open a new one.
                diskLruCache.delete();
                diskLruCacheManager = null;
                diskLruCache = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public long getDiskCacheSize() {
        // Returns kilobytes by integer division; for example, 2,500,000 bytes gives 2441. It
        // throws NullPointerException if the cache failed to open or has been deleted.
        return diskLruCache.size() / 1024;
    }

    public Bitmap getBitmapFromDiskCache(String key) {
        try {
            // A missing key gives a null snapshot. The resulting NullPointerException is caught
            // together with read and decode errors, so any miss or failure returns null.
            DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
            InputStream is = snapshot.getInputStream(0);
            byte[] bytes = readStream(is);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the stream to its end and closes it, so the caller cannot reuse the stream afterwards.
     */
    public static byte[] readStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1)
            outputStream.write(buffer, 0, len);

        outputStream.close();
        inputStream.close();
        return outputStream.toByteArray();
    }

    private File getCacheDir(Context context, String uniqueName) {
        String cachePath;
        // Uses the app's external cache directory when external storage is mounted or not
        // removable, and the internal cache directory otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    private int getVersionCode(Context context) {
        // Falls back to version 0 if the package lookup fails.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
