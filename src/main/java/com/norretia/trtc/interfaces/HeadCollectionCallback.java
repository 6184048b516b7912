/*
 * Receives the captured head bitmap, or an error text, from TencentManager.
 */
package com.norretia.trtc.interfaces;

import android.graphics.Bitmap;

public interface HeadCollectionCallback {
    void getHeadBitmapData(Bitmap headBitmap);
    void getHeadBitmapFail(String error);
}
