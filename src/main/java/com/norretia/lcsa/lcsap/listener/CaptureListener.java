/*
 * Receives capture events: photo taken, recording start, end or too-short with its duration, zoom,
 * error.
 */
package com.norretia.lcsa.lcsap.listener;

public interface CaptureListener {

    //拍照
    void takePictures();

    //录完成
    void recordEnd(long time);

    //缩放
    void recordZoom(float zoom);

    //出错
    void recordError();

    void recordStart();

    //时间太短
    void recordShort(long time);

}
