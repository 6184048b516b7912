package com.norretia.androidbase.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preference files. The common ones come from com.norretia.trtc.utils.InfoUtils; the
 * files only this app uses are added here.
 */
public class InfoUtils extends com.norretia.trtc.utils.InfoUtils {

    public static SharedPreferences getSPMaxVolume(Context context) {
        return context.getSharedPreferences("SP_MAX_VOLUME", Context.MODE_PRIVATE);
    }

    /** The scale (evaluation) being edited, e.g. "editScale". */
    public static SharedPreferences getSPScaleInfo(Context context) {
        return context.getSharedPreferences("SP_SCALEINFO", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSPUseAppDate(Context context) {
        return context.getSharedPreferences("SP_USE_APP_DATE", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSupplementInfo(Context context) {
        return context.getSharedPreferences("SP_SUPPLEMENT_INFO", Context.MODE_PRIVATE);
    }
}
