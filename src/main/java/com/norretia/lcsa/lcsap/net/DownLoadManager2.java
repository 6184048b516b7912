/*
 * Saves an HTTP response body to a file in the app's external files directory, taking the
 * extension from the response content type. The resulting path is kept in a static field for
 * getVideoPath. writeResponseBodyToDisk copies the stream in 4096-byte chunks and returns true
 * only if every read, write, flush and close succeeds.
 */
package com.norretia.lcsa.lcsap.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class DownLoadManager2 {
    private static final String TAG = "DownLoadManager";
    private static String APK_CONTENTTYPE = "application/vnd.android.package-archive";
    private static String PNG_CONTENTTYPE = "image/png";
    private static String JPG_CONTENTTYPE = "image/jpg";
    private static String path;
    private static String fileSuffix = "";
    public static boolean writeResponseBodyToDisk(Context ctx, ResponseBody body) {
        try {
            Log.d(TAG, "contentType:>>>>" + body.contentType());
            // String.valueOf turns a missing content type into the text null, and the comparisons
            // are exact. A null or unlisted type, including one with extra parameters such as a
            // charset, therefore gets .mp4.
            String type = String.valueOf(body.contentType());
            if (type.equals(APK_CONTENTTYPE)) {
                fileSuffix = ".apk";
            } else if (type.equals(PNG_CONTENTTYPE)) {
                fileSuffix = ".png";
            } else if (type.equals(JPG_CONTENTTYPE)) {
                fileSuffix = ".jpg";
            } else {
                fileSuffix = ".mp4";
            }
            // The name is the current time in milliseconds plus the suffix, such as <millis>.png.
            // The static path is set before any byte is written, so getVideoPath returns it even
            // when the copy fails.
            path = ctx.getExternalFilesDir(null) + File.separator + System.currentTimeMillis() + fileSuffix;
            Log.d(TAG, "path:>>>>" + path);
            File file = new File(path);
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] fileReader = new byte[4096];
                // contentLength can be -1 when the size is unknown. It only feeds the progress
                // log.
                final long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) { break; }
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;
                    Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                }
                outputStream.flush();
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }
    public static String getVideoPath(){
        if (!TextUtils.isEmpty(path))
        return path;
        return null;
    }
}
