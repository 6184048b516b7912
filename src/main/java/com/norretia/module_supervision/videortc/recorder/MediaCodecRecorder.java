package com.norretia.module_supervision.videortc.recorder;

import android.content.Context;
import android.media.MediaMuxer;
import android.util.Log;

import com.norretia.module_supervision.utils.RecordSemaphore;
import com.norretia.module_supervision.utils.SupervisionLog;
import com.norretia.module_supervision.videortc.encoder.AudioEncoderThread;
import com.norretia.module_supervision.videortc.encoder.VideoEncoderThread;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class MediaCodecRecorder extends AbsVideoRecorder {
    private Timer checkVideoTimer;
    /**
     * These static fields are shared by every recorder instance, not held per recording.
     */
    public static volatile boolean sMuxerStarted;
    public static volatile boolean sMuxerStopped;
    public static Semaphore sStartSemaphore;
    public static Semaphore sStopSemaphore;
    public volatile boolean isVideoRecording;

    protected boolean mVideoRecordFailed;

    protected boolean mAudioRecordFailed;
    protected long mEncodeStartTime;
    protected long mEncodeEndTime;
    protected ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
    protected int mFrameCount;
    protected VideoEncoderThread mVideoRecorderThread;
    protected AudioEncoderThread mAudioRecorderThread;
    protected volatile boolean mPausing = false;
    protected CountDownLatch mCountDownLatch;
    private String recordFilePath;
    private TimerTask timerTask;
    HashMap mMediaInfo;

    public MediaCodecRecorder(Context context) {
        super(context);
    }

    public MediaCodecRecorder(Context context, HashMap mediaInfo) {
        super(context);
        mMediaInfo = mediaInfo;
    }

    /**
     * Sets up the muxer and both encoder threads. Returns false, after reporting a video failure,
     * if the output file cannot be opened.
     */
    protected boolean initRecorder(String exportPath) {
        sStartSemaphore = new RecordSemaphore(2);
        try {
            // Both permits are taken at once, so any later acquire on sStartSemaphore blocks until
            // permits are released.
            sStartSemaphore.acquire(2);
        } catch (InterruptedException e) {
            SupervisionLog.e(e);
        }
        sMuxerStarted = false;
        sMuxerStopped = false;

        // Set before the muxer is created so that the failure path at the catch can delete this
        // path.
        recordFilePath = exportPath;
        MediaMuxer muxer;
        try {
            muxer = new MediaMuxer(exportPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            SupervisionLog.e("new MediaMuxer");
        } catch (IOException e) {
            onVideoRecordFail(e);
            return false;
        }

        // One latch is shared by both encoder threads. Both wait methods block on it.
        mCountDownLatch = new CountDownLatch(3);

        mVideoRecorderThread = new VideoEncoderThread(mContext, muxer, mCountDownLatch, mMediaInfo);
        mVideoRecorderThread.setOnRecordFailListener(this);

        mAudioRecorderThread = new AudioEncoderThread(muxer, mCountDownLatch);
        mAudioRecorderThread.setOnRecordFailListener(this);
        return true;
    }

    protected void lockSemaphoreForStop() {
        sStopSemaphore = new RecordSemaphore(2);
        // tryAcquire does not block; it takes both permits if they are free.
        sStopSemaphore.tryAcquire(2);
    }

    @Override
    public void pauseRecord() {
        throw new UnsupportedOperationException("use SSegmentRecorder instead");
    }

    @Override
    public void stopRecord() {
        // Clearing isVideoRecording first makes repeat calls return at once, including calls from
        // the failure handlers.
        if (!isVideoRecording) {
            return;
        }
        isVideoRecording = false;
        cancelCheckVideoTimer();
        lockSemaphoreForStop();
        SupervisionLog.e("stopRecord: ");
        mVideoRecorderThread.finish();
        mAudioRecorderThread.finish();
        SupervisionLog.e("saveVideo 11111");
        saveVideo();
    }

    @Override
    public void resumeRecord() {
        throw new UnsupportedOperationException("use SSegmentRecorder instead");
    }

    /**
     * Runs on the single-thread pool, so the caller returns immediately. Video is awaited before
     * audio.
     */
    protected void saveVideo() {
        SupervisionLog.e("saveVideo");
        mThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                waitVideoRecordFinish();
                waitAudioRecordFinish();
                mEncodeEndTime = System.currentTimeMillis();
                mFrameCount = 0;
                // Also told after a failure (its file is deleted): MediaSegmentRecorder then skips
                // the upload, takes its permit back and starts the next segment.
                SupervisionLog.i("已录制视频:" + recordFilePath);
                notifyRecordSuccess(recordFilePath);
            }
        });
    }

    /**
     * Waits 1 s, then in 5 s rounds, until the shared latch reaches zero. A dead thread or a queue
     * size unchanged for over 10 s ends the wait as a failure. For example, with checks near 1, 6,
     * 11 and 16 s and a queue stuck from the first check, 10 s is not over the limit at 11 s, so
     * the failure is reported at 16 s.
     */
    protected void waitVideoRecordFinish() {
        long startExportDateTime = System.currentTimeMillis();
        long lastWriteFrameTime = 0;
        int lastQueueSize = -1;
        long firstWaitTime = 1000;
        long secondWaitTime = 1000 * 5;
        long needWaitTime = firstWaitTime;
        while (true) {
            boolean timeout = false;
            try {
                // An interrupt leaves timeout false, so the loop ends as if the latch had
                // completed.
                timeout = !mCountDownLatch.await(needWaitTime, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignored) {
            }
            if (!timeout) {
                break;
            }

            // A dead thread that neither failed nor succeeded is reported with the total wait
            // time.
            if (!mVideoRecorderThread.isAlive()) {
                //线程已消亡，如onVideoRecordFail已进行回调
                if (mVideoRecordFailed) {
                    break;
                }
                if (mVideoRecorderThread.isSuccess()) {
                    break;
                }
                long endExportDateTime = System.currentTimeMillis();
                String errorMsg = "等待录制线程stop" + (endExportDateTime - startExportDateTime) + "ms,超时";
                onVideoRecordFail(new RuntimeException(errorMsg));
                break;
            }

            // The initial -1 never equals a real size, so the first timed-out round always records
            // a baseline.
            if (lastQueueSize != mVideoRecorderThread.getQueueSize()) {
                lastQueueSize = mVideoRecorderThread.getQueueSize();
                lastWriteFrameTime = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - lastWriteFrameTime > 1000 * 10) {//10秒还没写完一帧认为已卡死
                String errorMsg = (System.currentTimeMillis() - lastWriteFrameTime)
                        + "ms未能写完一帧,还剩" + lastQueueSize + "帧，可能已卡死，视为录制失败";
                SupervisionLog.e(errorMsg);
                onVideoRecordFail(new RuntimeException(errorMsg));
                break;
            }
            SupervisionLog.i("数据还没写完，继续等……");
            needWaitTime = secondWaitTime;
        }
    }

    /**
     * Same wait as the video side, against the same latch. If the video wait already saw it reach
     * zero, this returns after the first await.
     */
    protected void waitAudioRecordFinish() {
        long startExportDateTime = System.currentTimeMillis();
        long lastWriteFrameTime = 0;
        int lastQueueSize = -1;
        long firstWaitTime = 1000;
        long secondWaitTime = 1000 * 5;
        long needWaitTime = firstWaitTime;
        while (true) {
            boolean timeout = false;
            try {

                timeout = !mCountDownLatch.await(needWaitTime, TimeUnit.MILLISECONDS);

            } catch (InterruptedException ignored) {
            }
            if (!timeout) {
                break;
            }

            if (!mAudioRecorderThread.isAlive()) {
                //线程已消亡，如onAudioRecordFail已进行回调
                if (mAudioRecordFailed) {
                    break;
                }
                if (mAudioRecorderThread.isSuccess()) {
                    break;
                }
                long endExportDateTime = System.currentTimeMillis();
                String errorMsg = "等待录制线程stop" + (endExportDateTime - startExportDateTime) + "ms,超时";
                onAudioRecordFail(new RuntimeException(errorMsg));
                break;
            }

            if (lastQueueSize != mAudioRecorderThread.getQueueSize()) {
                lastQueueSize = mAudioRecorderThread.getQueueSize();
                lastWriteFrameTime = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - lastWriteFrameTime > 1000 * 10) {//10秒还没写完一帧认为已卡死
                String errorMsg = (System.currentTimeMillis() - lastWriteFrameTime)
                        + "ms未能写完一帧,还剩" + lastQueueSize + "帧，可能已卡死，视为录制失败";
                SupervisionLog.e(errorMsg);
                onAudioRecordFail(new RuntimeException(errorMsg));
                break;
            }
            SupervisionLog.i("数据还没写完，继续等……");
            needWaitTime = secondWaitTime;
        }
    }

    /**
     * Audio is dropped while not recording, while pausing, or when null.
     */
    public void onAudioData(byte[] data, long timestamp) {
        if (!isVideoRecording) {
            return;
        }
        if (data == null) {
            return;
        }
        if (mPausing) {
            return;
        }
        mAudioRecorderThread.addAudioData(data, timestamp);
    }

    /**
     * Video frames follow the same drop rules as audio.
     */
    public void onVideoData(byte[] data, long timestamp, boolean hasPerson) {
        if (!isVideoRecording) {
            return;
        }
        if (data == null) {
            return;
        }
        if (mPausing) {
            return;
        }
        mVideoRecorderThread.addVideoData(data, timestamp, hasPerson);
    }

    /**
     * Only the first video failure is handled: the flag is checked outside and inside the lock. It
     * stops recording if it is active, then deletes the output file.
     */
    @Override
    public void onVideoRecordFail(Throwable error) {
        if (mVideoRecordFailed) {
            return;
        }
        SupervisionLog.i("onVideoRecordFail");
        synchronized (this) {
            if (mVideoRecordFailed) {
                return;
            }
            mVideoRecordFailed = true;
        }

        if (error != null) {
            SupervisionLog.e(Log.getStackTraceString(error));
            SupervisionLog.e(error);
        }
        if (isVideoRecording) {
            SupervisionLog.i("stopRecordAndCancel");
            stopRecord();
        }
        new File(recordFilePath).delete();
    }

    /**
     * Same single-shot handling as video, tracked with its own flag.
     */
    @Override
    public void onAudioRecordFail(Throwable error) {
        if (mAudioRecordFailed) {
            return;
        }
        SupervisionLog.i("onAudioRecordFail");
        synchronized (this) {
            if (mAudioRecordFailed) {
                return;
            }
            mAudioRecordFailed = true;
        }

        if (error != null) {
            SupervisionLog.e(Log.getStackTraceString(error));
            SupervisionLog.e(error);
        }
        if (isVideoRecording) {
            SupervisionLog.i("stopRecordAndCancel");
            stopRecord();
        }
        new File(recordFilePath).delete();
    }

    /**
     * Failure flags are reset before init so that a failure during init is recorded.
     */
    public void startRecord(String recordFilePath) {
        mAudioRecordFailed = false;
        mVideoRecordFailed = false;
        if (!initRecorder(recordFilePath)) {
            return;
        }

        mEncodeStartTime = System.currentTimeMillis();
        mVideoRecorderThread.start();
        mAudioRecorderThread.start();
        startCheckVideoTimer();
        // Set last, so data arriving before the threads start is dropped.
        isVideoRecording = true;
    }

    /**
     * Polls the video thread every 200 ms, starting at once. The cancel first makes the null check
     * always true, so every call builds a fresh timer and task.
     */
    private void startCheckVideoTimer() {
        cancelCheckVideoTimer();
        if (checkVideoTimer == null) {
            checkVideoTimer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // If recording has stopped, the task does nothing.
                    if (isVideoRecording) {
                        SupervisionLog.i("start checkNeedAddVideo");
                        mVideoRecorderThread.checkNeedAddVideo();
                    }
                }
            };
        }
        checkVideoTimer.schedule(timerTask, 0, 200);
    }

    private void cancelCheckVideoTimer() {
        if (checkVideoTimer != null) {
            checkVideoTimer.cancel();
            checkVideoTimer = null;
        }
    }

}
