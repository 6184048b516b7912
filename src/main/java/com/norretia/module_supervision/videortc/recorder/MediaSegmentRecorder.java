/*
 * Records a session as a series of MP4 files of about 30 seconds each and hands every finished
 * file to HLSPush. A CountDownTimer stops the current file. The recorder's success callback then
 * pushes that file, raises the index and, while recording is still on, opens the next file and
 * restarts the timer. A one-permit semaphore is held while a file is being written, so a new file
 * or a new session starts only after the previous file's success or failure callback returns the
 * permit.
 */
package com.norretia.module_supervision.videortc.recorder;

import android.media.AudioFormat;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.norretia.module_supervision.utils.SupervisionConst;
import com.norretia.module_supervision.utils.SupervisionLog;
import com.norretia.module_supervision.utils.VideoPathGenerator;
import com.norretia.module_supervision.videortc.hlspush.HLSPush;
import com.norretia.module_supervision.videortc.interfaces.OnRecordListener;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class MediaSegmentRecorder {
    private MediaCodecRecorder mRecorder;
    public volatile boolean isVideoRecording;

    protected Vector<OnRecordListener> mOnRecordListeners = new Vector<OnRecordListener>(); //录制监听器
    private ExecutorService convertService;
    private Semaphore mRecordFinished = new Semaphore(1); //录制结束
    protected Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Boolean mRecordFinish = false;

    public static int RecordAudioFormat = AudioFormat.ENCODING_PCM_16BIT;                  // 录制音频编码格式
    public static int RecordChannelCount = 1;
    public static int RecordChannelConfig = AudioFormat.CHANNEL_IN_MONO;                    // 录制通道 设置单声道、立体声
    public static int RecordSampleRate = 16000;   // 录制采样率
    protected VideoPathGenerator mVideoPathGenerator; //VideoPath生成器
    private String mTaskId;
    /**
     * Set once per session in startRecord and sent as text with every segment of that session.
     */
    private long startTime;
    /**
     * Segment number passed to HLSPush. It is reset to 0 per session and raised after each push,
     * so the first file goes out with 0.
     */
    private int mIndex;
    private CountDownTimer segmentTimer;
    /**
     * Segment length in milliseconds: 30000, so each file covers about 30 seconds before the timer
     * stops it.
     */
    private static int SegmentDuration = 30 * 1000;

    public MediaSegmentRecorder(MediaCodecRecorder mRecorder, String taskId) {
        this.mTaskId = taskId;
        this.mRecorder = mRecorder;
        mVideoPathGenerator = new VideoPathGenerator(taskId);
        this.mRecorder.addRecordListener(new OnRecordListener() {
            @Override
            public void onRecordStart() {

            }

            @Override
            public void onRecordSuccess(String path) {
                SupervisionLog.e("onRecordSuccess: " + Thread.currentThread().getName());

                // The file is complete here, so the permit goes back before the push and before
                // resumeRecord takes it again for the next file.
                mRecordFinished.release();

                //每次分段录制完，开启一个新的视频文件
                pushFile(path);
                mIndex++;
                // stopRecord and cancelRecord clear this flag, and then this file is the last one.
                if (isVideoRecording) {
                    startSegmentRecord();
                }
            }

            @Override
            public void onRecordFail(Throwable e) {
                SupervisionLog.e("Segment Record Fail");
                SupervisionLog.e(e);
                // The permit is returned so a later start is not blocked, but unlike the success
                // path no new segment is opened here.
                mRecordFinished.release();
            }

            @Override
            public void onRecordStop() {

            }

            @Override
            public void onRecordPause() {

            }

            @Override
            public void onRecordResume() {

            }
        });

    }

    public void startRecord() {
        if (isVideoRecording) {
            return;
        }
        try {
            // Waits at most one second for a previous recording's file to be finished. A timeout
            // or an interrupt aborts the start and leaves recording off.
            if (!mRecordFinished.tryAcquire(1000, TimeUnit.MILLISECONDS)) {
                return;
            }
        } catch (InterruptedException e) {
            isVideoRecording = false;
            e.printStackTrace();
            return;
        }
        // The flag goes on before the recorder starts so audio and video passed in from now on
        // reach it. The index restarts at 0, and one start time covers every segment of the
        // session.
        isVideoRecording = true;
        mRecordFinish = false;
        mIndex = 0;
        mRecorder.startRecord(mVideoPathGenerator.generateMp4Path());
        startTime = System.currentTimeMillis();
        startSegmentTimer();

    }

    void startSegmentRecord() {
        if (isVideoRecording) {
            // resumeRecord blocks until the previous file's permit is free, and only then does the
            // timer start for the new file.
            resumeRecord();
            startSegmentTimer();
        }
    }

    void stopSegmentRecord() {
        SupervisionLog.e("pauseRecord");

        // Stopping the recorder ends the current file. The success callback, not this method,
        // decides whether a next file follows.
        pauseRecord();
    }

    /**
     * 结束录制
     */
    public void stopRecord() {
        if (!isVideoRecording) {
            return;
        }
        // Cleared first so the success callback for this last file does not open another segment,
        // and so incoming audio and video are dropped.
        isVideoRecording = false;
        // Cancelled so the running timer cannot stop a segment after the session has ended.
        cancelSegmentTimer();
        mRecorder.stopRecord();
        waitAndSaveVideo();
    }

    /**
     * 等待结束 并保存视频
     */
    private void waitAndSaveVideo() {

        // Blocks on a separate thread until the last file's callback returns the permit, then
        // gives it straight back so the next startRecord can take it. The caller of stopRecord is
        // not held up.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long l = System.currentTimeMillis();

                //等待编码结束
                try {
                    mRecordFinished.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mRecordFinished.release();


            }
        });
        thread.start();
    }


    public void pauseRecord() {
        mRecorder.stopRecord();
    }

    public void resumeRecord() {
        try {
            // Waits with no time limit for the previous file to finish. If interrupted, the stack
            // trace is printed and a new file is still started.
            mRecordFinished.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String s = mVideoPathGenerator.generateMp4Path();
        mRecorder.startRecord(s);
    }

    public void cancelRecord() {
        // Only clears the flag. Incoming data is dropped from then on, and once the timer ends the
        // current file no new one is opened. The recorder itself is not stopped here.
        isVideoRecording = false;
    }

    /**
     * 音频数据
     */
    public void onAudioData(byte[] data) {
        if (!isVideoRecording) return;
        if (data != null) {
            // Timestamps are in microseconds, taken from System.nanoTime() when the data arrives.
            mRecorder.onAudioData(data, System.nanoTime() / 1000L);
        }
    }

    /**
     * 视频数据
     */
    public void onVideoData(byte[] data) {
        if (!isVideoRecording) return;
        // A missing frame is replaced by a filled buffer of width*height*3/2 bytes: the first
        // width*height bytes get 0x10 and the rest get 0x80. For 640 by 480 that is 460800 bytes,
        // 307200 of them 0x10. This buffer is passed with false, while real frames are passed with
        // true.
        if (data == null) {
            int YuvLength = SupervisionConst.YuvWidth * SupervisionConst.YuvHeight * 3 / 2;
            byte[] nullYuv = new byte[YuvLength];
            int Y = SupervisionConst.YuvWidth * SupervisionConst.YuvHeight;
            Arrays.fill(nullYuv, 0, Y, (byte) 0x10);
            Arrays.fill(nullYuv, Y, YuvLength, (byte) 0x80);
            mRecorder.onVideoData(nullYuv, System.nanoTime() / 1000L, false);
        } else {
            mRecorder.onVideoData(data, System.nanoTime() / 1000L, true);
        }
    }


    private void startSegmentTimer() {
        // cancelSegmentTimer also sets the field to null, so the check below always creates a
        // fresh timer.
        cancelSegmentTimer();
        if (segmentTimer == null) {
            // The interval equals the total, so only onFinish matters, and it fires once after 30
            // seconds.
            segmentTimer = new CountDownTimer(SegmentDuration, SegmentDuration) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    stopSegmentRecord();
                }
            };
        }
        segmentTimer.start();
    }

    private void cancelSegmentTimer() {
        if (segmentTimer != null) {
            segmentTimer.cancel();
            segmentTimer = null;
        }
    }


    void pushFile(String videoPath) {
        double videoDuration = getVideoDuration(videoPath);
        // Files with no readable duration come back as 0 and are not pushed.
        if (videoDuration > 0) {
            HLSPush.getInstance().pushFile(mTaskId, videoPath, startTime + "", videoDuration, mIndex);
        }
    }

    public double getVideoDuration(String path) {
        long duration = 0;
        if (new File(path).exists()) {
            MediaExtractor mFExtractor = new MediaExtractor();
            try {
                mFExtractor.setDataSource(path);
                // Uses the first video track. Any exception from the extractor is logged and
                // leaves the duration at 0.
                int index = selectTrack(mFExtractor, false);
                MediaFormat mediaFormat = mFExtractor.getTrackFormat(index);
                if (mediaFormat.containsKey(MediaFormat.KEY_DURATION)) {
                    // KEY_DURATION is in microseconds. Dividing by 1000 gives whole milliseconds,
                    // and the return multiplies by 0.001 for seconds, e.g. 30012345 becomes 30012
                    // and then 30.012.
                    duration = mediaFormat.getLong(MediaFormat.KEY_DURATION) / 1000;
                }
            } catch (Exception e) {
                SupervisionLog.e(e);
            } finally {
                // Released on every path, including after an exception.
                mFExtractor.release();
            }
        }
        return duration * 0.001;
    }

    /**
     * Returns the index of the first track whose MIME type starts with audio/ or video/, as asked,
     * or -5 when none does.
     */
    public static int selectTrack(MediaExtractor extractor, boolean isAudio) {
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (isAudio) {
                if (mime.startsWith("audio/")) {
                    return i;
                }
            } else {
                if (mime.startsWith("video/")) {
                    return i;
                }
            }

        }
        return -5;
    }
}
