package com.norretia.androidbase.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norretia.androidbase.common.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmaps from files and caches, and bitmaps saved to files.
 */
public class ImageUtil {

    /** The image in the file, or null. */
    public static Bitmap fileToBitmap(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /** The cached bitmap under key: from memory, else from the disk cache (then kept in memory). */
    public static Bitmap getBitmap(String key) {
        Bitmap bitmap = LruCacheManager.getBitmapFromMemCache(key);
        if (bitmap == null) {
            bitmap = DiskLruCacheManager.getInstance(BaseApplication.getContext()).getBitmapFromDiskCache(key);
            if (bitmap != null) {
                LruCacheManager.addBitmapToMemoryCache(key, bitmap);
            }
        }
        return bitmap;
    }

    /** Saves the bitmap as a JPEG in the app's cache folder and returns the file, or null if it could not be written. */
    public static File saveBitmap(Bitmap bitmap) {
        File file = new File(BaseApplication.getContext().getCacheDir(), CommonUtil.getUUID() + ".jpg");
        saveBitmapFile(bitmap, file);
        return file.exists() ? file : null;
    }

    /** Writes the bitmap as a JPEG into the file. */
    public static void saveBitmapFile(Bitmap bitmap, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        boolean ok = false;
        try (OutputStream out = new FileOutputStream(file)) {
            ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            ok = false;
            e.printStackTrace();
        }
        if (!ok) {
            file.delete();
        }
    }
}
