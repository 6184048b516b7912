/*
 * Delivers camera results: a captured bitmap, or a recording url with a bitmap.
 */
package com.norretia.lcsa.lcsap.listener;

import android.graphics.Bitmap;

public interface JCameraListener {
    //拍照之后执行该方法
    void captureSuccess(Bitmap fristPage);

    void recordSuccess(String url, Bitmap firstPage);
}
