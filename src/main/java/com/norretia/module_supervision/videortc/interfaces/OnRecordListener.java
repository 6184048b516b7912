package com.norretia.module_supervision.videortc.interfaces;

/**
 * Recording lifecycle callbacks. onRecordSuccess carries the finished file's path.
 */
public interface OnRecordListener {
    void onRecordStart();

    void onRecordPause();

    void onRecordResume();

    void onRecordSuccess(String videoPath);

    void onRecordFail(Throwable error);

    void onRecordStop();

}
