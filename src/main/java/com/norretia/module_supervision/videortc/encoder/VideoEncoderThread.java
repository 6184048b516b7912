package com.norretia.module_supervision.videortc.encoder;

import android.content.Context;
import android.media.MediaMuxer;

import com.norretia.module_supervision.utils.SupervisionLog;
import com.norretia.module_supervision.utils.TimeOutThread;
import com.norretia.module_supervision.videortc.interfaces.OnRecordFailListener;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The video side of AudioEncoderThread: a single consumer that encodes queued NV12 frames with
 * VideoEncoder. finish() queues the end marker (null data); the latch is counted down when the
 * thread ends. checkNeedAddVideo() repeats the last frame when none arrived for a while, so the
 * recording keeps running while the camera box sends nothing.
 */
public class VideoEncoderThread extends TimeOutThread implements Thread.UncaughtExceptionHandler {
    /** A frame is repeated when no new one came within this many milliseconds. */
    private static final long FRAME_GAP_MS = 200;

    static class SaveRequest {
        byte[] data;
        long fpsTimeUs;
        boolean hasPerson;
    }

    protected boolean mIsSuccess;
    protected volatile boolean mStop = false;
    protected LinkedBlockingQueue<SaveRequest> mQueue = new LinkedBlockingQueue<>();
    protected VideoEncoder mRecorder;
    protected OnRecordFailListener mOnRecordFailListener;
    private byte[] mLastFrame;
    private boolean mLastHasPerson;
    private volatile long mLastFrameTime;

    public VideoEncoderThread(Context context, MediaMuxer muxer, CountDownLatch countDownLatch, HashMap mediaInfo) {
        super(countDownLatch);
        setPriority(Thread.MAX_PRIORITY);
        setName("VideoMediaEncoderThread");
        mRecorder = new VideoEncoder(context, muxer, mediaInfo);
    }

    @Override
    public void run() {
        Thread.currentThread().setUncaughtExceptionHandler(this);
        mRecorder.initInThread();
        while (true) {
            SaveRequest request;
            try {
                request = mQueue.take();
            } catch (InterruptedException e) {
                SupervisionLog.e(e);
                continue;
            }
            if (request.data == null) {
                // 空数据表示结束
                mQueue.clear();
                mRecorder.close();
                mIsSuccess = true;
                mCountDownLatch.countDown();
                return;
            }
            mRecorder.encodeFrame(request.data, request.fpsTimeUs, request.hasPerson);
        }
    }

    /**
     * hasPerson is true for a frame from the box and false for the blank frame put in for a
     * missing one; the latter gets the "no person" watermark.
     */
    public void addVideoData(byte[] data, long fpsTimeUs, boolean hasPerson) {
        if (mStop || data == null) {
            return;
        }
        byte[] copy = data.clone();
        synchronized (this) {
            mLastFrame = copy;
            mLastHasPerson = hasPerson;
            mLastFrameTime = System.currentTimeMillis();
        }
        queue(copy, fpsTimeUs, hasPerson);
    }

    private void queue(byte[] data, long fpsTimeUs, boolean hasPerson) {
        SaveRequest request = new SaveRequest();
        request.data = data;
        request.fpsTimeUs = fpsTimeUs;
        request.hasPerson = hasPerson;
        // Like the audio side, frames are dropped while 100 are already waiting.
        if (mQueue.size() < 100) {
            mQueue.add(request);
        }
    }

    public void checkNeedAddVideo() {
        if (mStop) {
            return;
        }
        byte[] frame;
        boolean hasPerson;
        synchronized (this) {
            if (mLastFrame == null || System.currentTimeMillis() - mLastFrameTime < FRAME_GAP_MS) {
                return;
            }
            frame = mLastFrame;
            hasPerson = mLastHasPerson;
            mLastFrameTime = System.currentTimeMillis();
        }
        queue(frame, System.nanoTime() / 1000L, hasPerson);
    }

    public void finish() {
        SaveRequest request = new SaveRequest();
        request.data = null;
        mStop = true;
        mQueue.add(request);
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public int getQueueSize() {
        return mQueue.size();
    }

    public void setOnRecordFailListener(OnRecordFailListener listener) {
        mOnRecordFailListener = listener;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        mCountDownLatch.countDown();
        if (mOnRecordFailListener != null) {
            mOnRecordFailListener.onVideoRecordFail(e);
        }
        SupervisionLog.e(e);
        mRecorder.close();
    }
}
