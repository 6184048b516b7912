package com.norretia.module_supervision.videortc.interfaces;

/**
 * Separate callbacks let video and audio failures be recorded independently.
 */
public interface OnRecordFailListener {
    void onVideoRecordFail(Throwable error);

    void onAudioRecordFail(Throwable error);
}
