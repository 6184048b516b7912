package com.norretia.lcsa.evaluatetool.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Camera start, image compression to Base64, deep copies, the app name and ids.
 */
public class CommonUtil {

    /**
     * Authority suffix of the module's FileProvider (declared in the manifest as
     * "{package}.evaluatetool.fileprovider").
     */
    public static final String FILE_PROVIDER_SUFFIX = ".evaluatetool.fileprovider";
    /** Longest side, in pixels, of a compressed image. */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    private CommonUtil() {
    }

    public interface OnImageCompressListener {
        /**
         * @param base64WithHeader the JPEG as a data URI ("data:image/jpeg;base64,...")
         * @param base64           the JPEG as plain Base64, the content that is uploaded
         * @param file             the compressed file
         */
        void onSuccess(String base64WithHeader, String base64, File file);

        void onError(String msg);
    }

    /**
     * Starts the camera app, which writes its photo to photoPath.
     */
    public static void cameraMethod(Activity activity, int requestCode, String photoPath) {
        File photo = new File(photoPath);
        File parent = photo.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + FILE_PROVIDER_SUFFIX, photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastUtil.show("没有可用的相机");
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Scales the image down to at most MAX_SIDE pixels on its longer side, writes it as a JPEG into
     * outDir and hands back its Base64 forms, on the main thread.
     */
    public static void compressImageWithHeader(final Context context, final File source, final File outDir,
                                               final OnImageCompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
                    if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                        post(main, listener, null, null, null, "图片读取失败");
                        return;
                    }
                    int sample = 1;
                    while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
                        sample *= 2;
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = sample;
                    Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
                    if (bitmap == null) {
                        post(main, listener, null, null, null, "图片读取失败");
                        return;
                    }
                    int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
                    if (longer > MAX_SIDE) {
                        float scale = (float) MAX_SIDE / longer;
                        Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                                Math.max(1, Math.round(bitmap.getWidth() * scale)),
                                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                        if (scaled != bitmap) {
                            bitmap.recycle();
                        }
                        bitmap = scaled;
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, bytes);
                    File dir = outDir != null ? outDir : context.getCacheDir();
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File out = new File(dir, getUUID() + ".jpg");
                    try (FileOutputStream fos = new FileOutputStream(out)) {
                        fos.write(bytes.toByteArray());
                    }
                    String base64 = com.norretia.lcsa.evaluatetool.des.Base64.encode(bytes.toByteArray());
                    post(main, listener, "data:image/jpeg;base64," + base64, base64, out, null);
                } catch (Exception e) {
                    post(main, listener, null, null, null, "图片压缩失败");
                }
            }
        }).start();
    }

    private static void post(Handler main, final OnImageCompressListener listener, final String withHeader,
                             final String base64, final File file, final String error) {
        if (listener == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onSuccess(withHeader, base64, file);
                }
            }
        });
    }

    /**
     * A copy of the list and its (Serializable) elements, through serialisation.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCopy(List<T> src) {
        if (src == null) {
            return null;
        }
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(new ArrayList<>(src));
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(byteOut.toByteArray()));
            return (List<T>) in.readObject();
        } catch (Exception e) {
            throw new IllegalArgumentException("list elements must be Serializable", e);
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
