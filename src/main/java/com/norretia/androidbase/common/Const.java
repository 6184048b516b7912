package com.norretia.androidbase.common;

import android.content.Context;

import java.io.File;

/**
 * App-wide constants and flags: the folders the app keeps its files in (under the app's external
 * files folder), and the shared image/authority state. The evaluation tool's constants, with
 * Const.ImageConst, come from com.norretia.lcsa.evaluatetool.Const.
 */
public class Const extends com.norretia.lcsa.evaluatetool.Const {

    private static final String BASE_PATH = basePath();

    /** Downloaded installers. */
    public static final String APK_BASE_PATH = BASE_PATH + "apk";
    /** Photos taken in the app (no trailing slash). */
    public static final String IMAGE_PATH = BASE_PATH + "image";
    /** Voice recordings of care tasks, one folder per batch (ends with '/'). */
    public static final String RECORD_PATH = BASE_PATH + "record/";
    /** Recorded videos (no trailing slash). */
    public static final String VIDEO_PATH = BASE_PATH + "video";
    /** Videos being uploaded, one folder per media id (ends with '/'). */
    public static final String VIDEO_UPLOAD_PATH = BASE_PATH + "videoUpload/";

    /** Whether a photo taken with CameraActivity goes through cropping. */
    public static boolean neetCrop = false;
    /** Set when the authority query failed, so the main screen can tell the user. */
    public static boolean querAuthorityFail = false;

    private static String basePath() {
        Context context = BaseApplication.getContext();
        File dir = null;
        if (context != null) {
            dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
        }
        return (dir == null ? "" : dir.getAbsolutePath()) + "/";
    }
}
