package com.norretia.module_supervision.videortc.interfaces;

/**
 * Recorder control contract that also receives encoder failure callbacks.
 */
public interface IVideoRecorder extends OnRecordFailListener {

    void addRecordListener(OnRecordListener listener);

    void removeRecordListener(OnRecordListener listener);

    void pauseRecord();

    void stopRecord();

    void resumeRecord();

    boolean isRecordFailed();
}
