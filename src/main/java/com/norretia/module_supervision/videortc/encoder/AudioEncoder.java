/*
 * Encodes raw PCM chunks into AAC-LC with a MediaCodec and writes the encoded frames as one track
 * of a MediaMuxer that a video encoder also writes to. The calls run in order: initInThread, then
 * encodeAudio for each chunk, then close. Each encodeAudio call queues one input chunk and then
 * drains whatever output the codec already has ready, so written samples lag the input by however
 * much the codec buffers. Starting and stopping the muxer go through static semaphores and flags
 * on MediaCodecRecorder, so across the audio and video encoders each happens once.
 */
package com.norretia.module_supervision.videortc.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.norretia.module_supervision.utils.SupervisionLog;
import com.norretia.module_supervision.videortc.recorder.MediaCodecRecorder;
import com.norretia.module_supervision.videortc.recorder.MediaSegmentRecorder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 录制音频的具体流程：将PCM数据编码为AAC并写入共享的MediaMuxer。
 */
public class AudioEncoder {
    /**
     * Lets close stop and release the codec only once; close clears it before stopping.
     */
    protected boolean mCodecStarted;
    protected MediaCodec mMediaCodec;
    protected MediaMuxer mMuxer;
    /**
     * Stays -1 until the first non-empty encoded buffer makes encodeAudio add the audio track.
     */
    protected int mTrackIndex;
    /**
     * Per-encoder flag meaning this track has been added and the start handshake is done; the
     * shared MediaCodecRecorder.sMuxerStarted says whether the muxer itself is running.
     */
    protected boolean mMuxerStarted;

    protected static final boolean VERBOSE = true;
    /**
     * Each output dequeue waits up to 10000 µs (10 ms) before reporting that nothing is ready.
     */
    protected static final int TIMEOUT_USEC = 10000;

    protected MediaCodec.BufferInfo mBufferInfo;
    protected MediaFormat mNewFormat;

    protected int mRecordedFrames;

    public AudioEncoder(MediaMuxer muxer) {
        mTrackIndex = -1;
        mBufferInfo = new MediaCodec.BufferInfo();
        mMuxer = muxer;
        mMuxerStarted = false;
        mRecordedFrames = 0;
    }

    public void initInThread() {
        //----------------------------------初始化音频，准备录制-----------------------------
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                MediaSegmentRecorder.RecordSampleRate, MediaSegmentRecorder.RecordChannelCount);
        // 64000 bit/s AAC Low Complexity, at the sample rate and channel count set on
        // MediaSegmentRecorder.
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        SupervisionLog.d("format: " + format);

        try {
            mMediaCodec = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
            mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mMediaCodec.start();
        } catch (IOException e) {
            SupervisionLog.e(e);
        } finally {
            mCodecStarted = true;
        }
    }

    /**
     * 将一段PCM数据送入编码器，并把可用的编码输出写入MediaMuxer。
     */
    public void encodeAudio(byte[] buf, long fpsTimeUs) {
        SupervisionLog.i("encodeAudio,fpsTimeUs:" + fpsTimeUs);
        if (mMediaCodec == null) {
            return;
        }
        // A timeout of -1 blocks until an input buffer is free, so the else branch only logs a
        // negative index.
        int inputIndex = mMediaCodec.dequeueInputBuffer(-1);
        if (inputIndex >= 0) {
            ByteBuffer inputBuf = mMediaCodec.getInputBuffer(inputIndex);
            // The whole array must fit in the input buffer, or put throws BufferOverflowException;
            // buf.length bytes are queued with fpsTimeUs as the presentation time.
            inputBuf.put(buf);
            mMediaCodec.queueInputBuffer(inputIndex, 0, buf.length, fpsTimeUs, 0);
        } else {
            SupervisionLog.d("input buffer not available");
        }

        // Drains the codec: the body runs at least once, and the loop continues only while the
        // next dequeue returns a real buffer index, so any negative status ends this call.
        int encoderStatus = mMediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
        do {
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                if (VERBOSE) SupervisionLog.d("no output from encoder available");
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Kept only for logging; addTrack below reads getOutputFormat() again.
                mNewFormat = mMediaCodec.getOutputFormat();
                SupervisionLog.d("encoder output format changed: " + mNewFormat);
            } else if (encoderStatus < 0) {
                SupervisionLog.w("unexpected result from encoder.dequeueOutputBuffer: " +
                        encoderStatus);
                // let's ignore it
            } else {
                SupervisionLog.d("perform encoding");
                ByteBuffer outputBuf = mMediaCodec.getOutputBuffer(encoderStatus);

                if (outputBuf == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus +
                            " was null");
                }

                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data is carried by the output format passed to addTrack.  Ignore it.
                    if (VERBOSE) SupervisionLog.d("ignoring BUFFER_FLAG_CODEC_CONFIG");
                    // Zeroing the size skips the muxer write but still reaches releaseOutputBuffer
                    // below.
                    mBufferInfo.size = 0;
                }

                if (mBufferInfo.size != 0) {
                    // The first non-empty buffer adds the track and does the start handshake.
                    if (!mMuxerStarted) {
                        MediaFormat newFormat = mMediaCodec.getOutputFormat();
                        mTrackIndex = mMuxer.addTrack(newFormat);
                        // 音轨和视轨都添加完成后才启动MediaMuxer
                        MediaCodecRecorder.sStartSemaphore.release(1);
                        // release(1) gives this track's permit and acquire(2) waits for two; the
                        // flag check makes sure only one encoder calls start.
                        try {
                            MediaCodecRecorder.sStartSemaphore.acquire(2);
                            if (!MediaCodecRecorder.sMuxerStarted) {
                                MediaCodecRecorder.sMuxerStarted = true;
                                mMuxer.start();
                            }
                        } catch (InterruptedException e) {
                            SupervisionLog.e(e);
                        } finally {
                            // Handing both permits back lets the other encoder's acquire(2)
                            // succeed too and find sMuxerStarted already true.
                            MediaCodecRecorder.sStartSemaphore.release(2);
                        }
                        mMuxerStarted = true;
                    }

                    // Samples are written only once the shared muxer has started; if the acquire
                    // was interrupted before that, this buffer is dropped.
                    if (MediaCodecRecorder.sMuxerStarted) {
                        // Narrows the buffer to the valid encoded bytes so writeSampleData writes
                        // only [offset, offset + size).
                        outputBuf.position(mBufferInfo.offset);
                        outputBuf.limit(mBufferInfo.offset + mBufferInfo.size);

                        mMuxer.writeSampleData(mTrackIndex, outputBuf, mBufferInfo);
                        SupervisionLog.d("sent " + mBufferInfo.size + " bytes to muxer,timsUs:" + mBufferInfo.presentationTimeUs);
                    }
                }

                // Every buffer index taken from the codec is returned here, including config and
                // empty buffers, so the codec does not run out of output buffers.
                mMediaCodec.releaseOutputBuffer(encoderStatus, false);
            }
            encoderStatus = mMediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
        } while (encoderStatus >= 0);
    }

    public void close() {
        SupervisionLog.i("close");
        try {
            // Codec errors are caught here so the muxer shutdown below still runs.
            if (mMediaCodec != null && mCodecStarted) {
                mCodecStarted = false;
                try {
                    mMediaCodec.stop();
                } finally {
                    mMediaCodec.release();
                }
            }
        } catch (Exception e) {
            SupervisionLog.e(e);
        }
        // mMuxer.stop()可能抛出异常，mMuxer.release()在finally中仍会执行
        if (mMuxer != null) {
            try {
                // Same permit handshake as the start: sMuxerStopped makes sure only one encoder
                // calls stop.
                MediaCodecRecorder.sStopSemaphore.release(1);

                MediaCodecRecorder.sStopSemaphore.acquire(2);
                if (!MediaCodecRecorder.sMuxerStopped) {
                    MediaCodecRecorder.sMuxerStopped = true;
                    SupervisionLog.e("mMuxer.stop:");
                    mMuxer.stop();
                }
            } catch (Exception e) {
                SupervisionLog.e(e);
            } finally {
                // Runs even when stop throws, and the permits go back so the other encoder's close
                // can get past acquire(2).
                mMuxer.release();
                MediaCodecRecorder.sStopSemaphore.release(2);
            }
            // Nulling the field makes a second close skip the muxer block.
            mMuxer = null;
        }
    }
}
