package com.norretia.androidbase.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * File helpers: delete a folder tree, size of a file or folder, rename, path of a picked item.
 */
public class FileUtil {

    /** Deletes the folder and everything in it. */
    public static void delFolder(String folderPath) {
        CommonUtil.deleteRecursive(new File(folderPath));
    }

    /** Size in bytes of the file, or of everything in the folder. */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /** Renames (moves) the file; false when it does not exist or cannot be moved. */
    public static boolean rename(String oldPath, String newPath) {
        File from = new File(oldPath);
        if (!from.exists()) {
            return false;
        }
        File to = new File(newPath);
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return from.renameTo(to);
    }

    /** The file path of a picked media item (its DATA column), or null when the uri gives none. */
    public static String getPath(Context context, Uri uri) {
        String[] column = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, column, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int index = cursor.getColumnIndex(column[0]);
            return index == -1 ? null : cursor.getString(index);
        }
    }
}
