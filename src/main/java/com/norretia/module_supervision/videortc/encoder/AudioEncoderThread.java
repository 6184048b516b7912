/*
 * Runs AAC encoding of audio on its own thread. Producers call addAudioData, which copies each PCM
 * chunk into a pooled array and queues it. run takes requests one at a time, hands them to an
 * AudioEncoder, then puts each array back in mDataObjectPool for reuse. finish, or forceFinish
 * which also drops pending chunks, queues a request with null data; when run reaches it, the
 * encoder is closed, success is recorded and the latch passed to TimeOutThread is counted down. An
 * uncaught exception on this thread also counts the latch down and reports through the fail
 * listener.
 */
package com.norretia.module_supervision.videortc.encoder;

import android.media.AudioFormat;
import android.media.MediaMuxer;

import com.norretia.module_supervision.utils.SupervisionLog;
import com.norretia.module_supervision.utils.TimeOutThread;
import com.norretia.module_supervision.videortc.interfaces.OnRecordFailListener;

import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

public class AudioEncoderThread extends TimeOutThread implements Thread.UncaughtExceptionHandler {
    public static int RecordChannelConfig = AudioFormat.CHANNEL_IN_MONO;     // 单声道
    public static int RecordChannelCount = 1;                                // 单声道数据
    public static int RecordSampleRate = 16000;
    public static int RecordAudioFormat = AudioFormat.ENCODING_PCM_16BIT;

    public static final int FRAMES_PER_BUFFER = 25;                         // 每次从录音设备读取数据的帧数
    public static final int SAMPLES_PER_FRAME = 1024;                       // AAC, bytes/frame/channel

    /**
     * A request whose data is null is the end marker that stops run.
     */
    static class SaveRequest {
        byte[] data;
        long fpsTimeUs;
    }

    protected boolean mIsSuccess;

    /**
     * Shared by producer threads and this thread; pop and add are done while holding the list's
     * own lock.
     */
    protected LinkedList<byte[]> mDataObjectPool = new LinkedList<>();
    /**
     * Set after the end marker is queued so later chunks are ignored.
     */
    protected boolean mStop = false;
    protected LinkedBlockingQueue<SaveRequest> mQueue;
    protected AudioEncoder mRecorder;
    protected OnRecordFailListener mOnRecordFailListener;
    private boolean mInited;

    public AudioEncoderThread(MediaMuxer muxer, CountDownLatch countDownLatch) {
        super(countDownLatch);
        setPriority(Thread.MAX_PRIORITY);
        setName("VideoMediaEncoderThread");
        mQueue = new LinkedBlockingQueue<SaveRequest>();
        mRecorder = new AudioEncoder(muxer);
    }

    @Override
    public void run() {
        // Counts the latch down even here, so a waiter is not left blocked when there is no
        // encoder.
        if (mRecorder == null) {
            mCountDownLatch.countDown();
            return;
        }
        // Installs this object as the thread's exception handler and sets up the codec on this
        // thread before any encoding.
        if (!mInited) {
            Thread.currentThread().setUncaughtExceptionHandler(this);
            mInited = true;
            SupervisionLog.i("+initInThread");
            mRecorder.initInThread();
            SupervisionLog.i("-initInThread");
        }
        while (true) {
            SaveRequest request = null;
            try {
                SupervisionLog.i("+mQueue.take");
                request = mQueue.take();
                SupervisionLog.i("-mQueue.take");
                // End marker: clears the pool and queue, closes the encoder and muxer, then marks
                // success and releases the latch.
                if (request.data == null) {
                    // 空数据表示结束
                    mDataObjectPool.clear();
                    mQueue.clear();
                    mRecorder.close();
                    mIsSuccess = true;
                    mCountDownLatch.countDown();
                    return;
                }
            } catch (InterruptedException e) {
                SupervisionLog.e(e);
                // An interrupt does not end the loop; only the end marker does.
                continue;
            }
            SupervisionLog.i("+encodeFrame");
            long s = System.currentTimeMillis();
            mRecorder.encodeAudio(request.data, request.fpsTimeUs);
            long timeInterval = System.currentTimeMillis() - s;
            SupervisionLog.i("-encodeFrame");
            // The array goes back to the pool only after encodeAudio has copied it into the codec.
            synchronized (mDataObjectPool) {
                mDataObjectPool.add(request.data);
            }
        }
    }

    public void addAudioData(byte[] data, long fpsTimeUs) {
        if (mStop) {
            return;
        }
        if (mQueue == null) {
            return;
        }
        byte[] tempData = null;
        // Pooled arrays keep the length they were created with, so reuse relies on chunks having
        // the same length; a longer chunk makes arraycopy throw IndexOutOfBoundsException.
        if (mDataObjectPool.size() > 0) {
            synchronized (mDataObjectPool) {
                tempData = mDataObjectPool.pop();
            }
        } else {
            try {
                //将 data 分配给一个新的 byte 数组
                tempData = new byte[data.length];
            } catch (OutOfMemoryError e) {
                SupervisionLog.e("为YUV数据包分配空间失败，丢弃");
                SupervisionLog.e(e);
                return;
            }
        }
        // The caller's array is copied so the caller can reuse it while the chunk waits in the
        // queue.
        System.arraycopy(data, 0, tempData, 0, data.length);
        SaveRequest request = new SaveRequest();
        request.data = tempData;
        request.fpsTimeUs = fpsTimeUs;
        // At most 100 chunks wait in the queue; any chunk beyond that is discarded.
        if (mQueue.size() < 100) {
            mQueue.add(request);
        }
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public void finish() {
        // 发送一个空数据，用于判断结束
        SaveRequest request = new SaveRequest();
        request.data = null;
        request.fpsTimeUs = 0;
        // The marker is queued after the pending chunks, so they are all encoded before close.
        mQueue.add(request);
        mStop = true;
    }

    @Deprecated
    public void forceFinish() {
        SupervisionLog.i("forceFinish视频线程，还剩:" + mQueue.size() + "帧未写完");
        // 发送一个空数据，用于判断结束
        SaveRequest request = new SaveRequest();
        request.data = null;
        request.fpsTimeUs = 0;
        // Clearing first makes the marker the next request, so pending chunks are never encoded.
        mQueue.clear();
        mQueue.add(request);

        mStop = true;
    }

    public void setOnRecordFailListener(OnRecordFailListener recordListener) {
        this.mOnRecordFailListener = recordListener;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Counts down because run will not reach the end marker after throwing, then reports the
        // error and closes the encoder.
        mCountDownLatch.countDown();
        throwRecordError(e);
    }

    /**
     * 队列中待编码的数据数
     */
    public int getQueueSize() {
        return mQueue == null ? 0 : mQueue.size();
    }

    /**
     * Notifies the listener first, then closes the codec and takes part in the shared muxer stop.
     */
    public void throwRecordError(Throwable e) {
        if (mOnRecordFailListener != null) {
            mOnRecordFailListener.onAudioRecordFail(e);
        }
        SupervisionLog.e(e);

        if (mRecorder != null) {
            mRecorder.close();
        }
    }
}
