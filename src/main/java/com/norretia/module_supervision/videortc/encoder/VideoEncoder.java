/*
 * Takes full-size NV12 camera frames, scales them with libyuv to 480x360, stamps text watermarks,
 * encodes them to H.264 with a MediaCodec and writes the result as a track of a MediaMuxer that
 * audio also writes to. The calls run in order: initInThread, then encodeFrame for each frame,
 * then close. encodeFrame queues one frame and then drains output that is ready, the same way
 * AudioEncoder does. Adding the track and stopping the muxer go through MediaCodecRecorder's
 * static semaphores and flags, so across both encoders the muxer is started once after both tracks
 * are added and is stopped once. Codec input is filled through the codec's Image planes when it
 * provides them, otherwise as a flat buffer.
 */
package com.norretia.module_supervision.videortc.encoder;

import android.content.Context;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.taicare.native_libyuv.NativeYUV;
import com.norretia.module_supervision.utils.FontMaker;
import com.norretia.module_supervision.utils.SupervisionConst;
import com.norretia.module_supervision.utils.SupervisionLog;
import com.norretia.module_supervision.videortc.interfaces.OnRecordFailListener;
import com.norretia.module_supervision.videortc.recorder.MediaCodecRecorder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * 录制视频的具体流程：缩放NV12数据、添加水印后编码为H264并写入共享的MediaMuxer。
 */
public class VideoEncoder {
    protected MediaCodec mMediaCodec;
    protected int mTrackIndex;
    protected OnRecordFailListener mRecordListener;
    protected MediaMuxer mMuxer;
    /**
     * mMuxerStarted marks that this track was added and the start handshake done; mCodecStarted
     * lets close stop the codec once.
     */
    protected boolean mMuxerStarted, mCodecStarted;

    protected static final boolean VERBOSE = true;
    protected static final int TIMEOUT_USEC = 10000;
    protected MediaCodec.BufferInfo mBufferInfo;
    protected MediaFormat mNewFormat;
    protected int mRecordedFrames;
    /**
     * Output size and frame rate are fixed at 480x360 and 24 fps; encodeFrame and fillInputImage
     * both depend on mWidth and mHeight.
     */
    protected int mWidth = 480;
    protected int mHeight = 360;
    protected int mBitRate;
    protected int mFrameRate = 24;
    protected int mIFrameInterval;
    protected int index;
    protected long totalTime;
    private Context mContext;
    /**
     * Passed unchanged to FontMaker.addMediaInfoWater for each frame.
     */
    private HashMap mMediaInfo;

    public VideoEncoder(Context context, MediaMuxer muxer, HashMap mediaInfo) {
        mTrackIndex = -1;
        mContext = context;
        mMediaInfo = mediaInfo;
        mBufferInfo = new MediaCodec.BufferInfo();
        mMuxer = muxer;
        mMuxerStarted = false;
        mRecordedFrames = 0;
    }


    public void initInThread() {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mWidth, mHeight);
        // 480 * 360 * 5 = 864000 bit/s.
        format.setInteger(MediaFormat.KEY_BIT_RATE, mWidth * mHeight * 5);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
        // The scaled NV12 bytes are written into each input image following that image's plane
        // layout.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        // Asks for one key frame per second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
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

    public void encodeFrame(byte[] yuv, long fpsTimeUs, boolean hasPerson) {
        SupervisionLog.i("encodeFrame,fpsTimeUs:" + fpsTimeUs);
        if (mMediaCodec == null) {
            return;
        }

        // 缩放到 mWidth * mHeight,注意缩放完成后新数组大小为width * height * 3 / 2;
        int length = mWidth * mHeight * 3 / 2;
        byte[] scaleNewData = new byte[length];
        // A new array is allocated for each frame; the source size comes from
        // SupervisionConst.YuvWidth and YuvHeight.
        NativeYUV.NV12Scale(yuv, SupervisionConst.YuvWidth, SupervisionConst.YuvHeight, scaleNewData, mWidth, mHeight);

        // 确认是否采集到人像
        if (!hasPerson) {
            // The watermarks are drawn into the scaled NV12 bytes, so they are encoded as part of
            // the picture.
            FontMaker.addWaterTextCenter(mContext, scaleNewData, mWidth, mHeight, "暂未采集到人像");
        }
        // 媒体信息水印
        FontMaker.addMediaInfoWater(mContext, scaleNewData, mWidth, mHeight, mMediaInfo);
        //-------------------------显示日期----------------------------
        FontMaker.addDateWater(mContext, scaleNewData, mWidth, mHeight);

        // Blocks until an input buffer is free, like the audio encoder.
        int inputIndex = mMediaCodec.dequeueInputBuffer(-1);
        if (inputIndex >= 0) {
            // getInputImage may return null; the fallback copies the NV12 bytes as they are into
            // the flat buffer.
            Image inputImage = mMediaCodec.getInputImage(inputIndex);
            if (inputImage != null) {
                fillInputImage(inputImage, scaleNewData);
            } else {
                ByteBuffer inputBuf = mMediaCodec.getInputBuffer(inputIndex);
                inputBuf.put(scaleNewData);
            }
            // The same 259200 bytes are declared on either path, with fpsTimeUs as the
            // presentation time.
            mMediaCodec.queueInputBuffer(inputIndex, 0, length, fpsTimeUs, 0);
        } else {
            SupervisionLog.d("video input buffer not available");
        }

        // Drains ready output; the loop continues only while the next dequeue returns a buffer
        // index.
        int encoderStatus = mMediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
        do {
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                if (VERBOSE) SupervisionLog.d("no output from encoder available");
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                mNewFormat = mMediaCodec.getOutputFormat();
                SupervisionLog.d("encoder output format changed: " + mNewFormat);
            } else if (encoderStatus < 0) {
                SupervisionLog.w("unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                // let's ignore it
            } else {
                SupervisionLog.d("perform encoding");
                ByteBuffer encoderOutputBuffer = mMediaCodec.getOutputBuffer(encoderStatus);
                if (encoderOutputBuffer == null) {
                    throw new RuntimeException("video encoderOutputBuffer " + encoderStatus + " was null");
                }

                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data is carried by the output format passed to addTrack.  Ignore it.
                    if (VERBOSE) SupervisionLog.d("video ignoring BUFFER_FLAG_CODEC_CONFIG");
                    mBufferInfo.size = 0;
                }

                if (mBufferInfo.size != 0) {
                    // The first non-empty buffer adds the video track, then waits at the shared
                    // semaphore so the muxer starts only once, after both tracks exist.
                    if (!mMuxerStarted) {
                        MediaFormat newFormat = mMediaCodec.getOutputFormat();
                        mTrackIndex = mMuxer.addTrack(newFormat);
                        // 音轨和视轨都添加完成后才启动MediaMuxer
                        MediaCodecRecorder.sStartSemaphore.release(1);
                        try {
                            MediaCodecRecorder.sStartSemaphore.acquire(2);
                            if (!MediaCodecRecorder.sMuxerStarted) {
                                MediaCodecRecorder.sMuxerStarted = true;
                                mMuxer.start();
                            }
                        } catch (InterruptedException e) {
                            SupervisionLog.e(e);
                        } finally {
                            MediaCodecRecorder.sStartSemaphore.release(2);
                        }
                        mMuxerStarted = true;
                    }

                    // Until the shared muxer is running, encoded frames are released without being
                    // written.
                    if (MediaCodecRecorder.sMuxerStarted) {
                        encoderOutputBuffer.position(mBufferInfo.offset);
                        encoderOutputBuffer.limit(mBufferInfo.offset + mBufferInfo.size);
                        mMuxer.writeSampleData(mTrackIndex, encoderOutputBuffer, mBufferInfo);

                        SupervisionLog.d("sent " + mBufferInfo.size + " bytes to muxer,timsUs:" + mBufferInfo.presentationTimeUs);
                    }
                }

                // Every dequeued index goes back to the codec, including config and skipped
                // buffers.
                mMediaCodec.releaseOutputBuffer(encoderStatus, false);
            }
            encoderStatus = mMediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
        } while (encoderStatus >= 0);
    }

    public void close() {
        SupervisionLog.i("close");
        try {
            // Codec errors are caught so the shared muxer stop below still runs.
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
        if (mMuxer != null) {
            try {
                // sMuxerStopped makes sure only one encoder calls stop; release(2) in finally lets
                // the other encoder's acquire(2) go through.
                MediaCodecRecorder.sStopSemaphore.release(1);

                MediaCodecRecorder.sStopSemaphore.acquire(2);
                if (!MediaCodecRecorder.sMuxerStopped) {
                    MediaCodecRecorder.sMuxerStopped = true;
                    SupervisionLog.e("VideoMediaEncoderThread", "mMuxer.stop:");
                    mMuxer.stop();
                }
            } catch (Exception e) {
                SupervisionLog.e(e);
            } finally {
                mMuxer.release();
                MediaCodecRecorder.sStopSemaphore.release(2);
            }
            // Nulling the field makes a repeated close skip the muxer block.
            mMuxer = null;
        }
    }

    // --------------------------------------------------------------------------------------------
    // 静态方法,辅助函数
    // --------------------------------------------------------------------------------------------

    /**
     * select the first codec that match a specific MIME type
     *
     * @param mimeType
     * @return 如果是null,没有找到合适的编码器
     */
    public static MediaCodecInfo selectCodec(String mimeType) {
        // Returns the first encoder, in MediaCodecList order, that lists mimeType (compared
        // ignoring case), or null if none does.
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mimeType)) {
                        return codecInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * @param frameIndex
     * @param frameRate
     * @return 第frameIndex帧的时间戳（微秒）
     */
    private static long computePresentationTime(int frameIndex, int frameRate) {
        // Integer arithmetic: frameIndex 24 at frameRate 24 gives 132 + 24000000 / 24 = 1000132
        // µs.
        return 132 + frameIndex * 1000000 / frameRate;
    }

    public int getRecordedFrames() {
        return mRecordedFrames;
    }

    /**
     * @param colorFormat
     * @return 是否为SemiPlanar格式，未知格式抛出异常
     */
    private static boolean isSemiPlanarYUV(int colorFormat) {
        // Planar formats give false, semi-planar ones give true, and any other format throws.
        switch (colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                return false;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
                return true;
            default:
                throw new RuntimeException("unknown format " + colorFormat);
        }
    }

    private void fillInputImage(Image image, byte[] nv12) {
        Image.Plane[] planes = image.getPlanes();
        // NV12 holds the Y plane (mWidth * mHeight bytes) first, then interleaved U and V rows of
        // mWidth bytes each.
        int frameSize = mWidth * mHeight;
        for (int p = 0; p < 3; p++) {
            ByteBuffer buf = planes[p].getBuffer();
            int rowStride = planes[p].getRowStride();
            int pixelStride = planes[p].getPixelStride();
            // Planes 1 and 2 are chroma at half width and half height: 240x180 for a 480x360
            // frame.
            int w = p == 0 ? mWidth : mWidth / 2;
            int h = p == 0 ? mHeight : mHeight / 2;
            for (int row = 0; row < h; row++) {
                for (int col = 0; col < w; col++) {
                    // The interleaved source is indexed by adding (p - 1): for chroma row 0,
                    // column 1, U is at 172800 + 2 = 172802 and V at 172803.
                    int src = p == 0 ? row * mWidth + col : frameSize + row * mWidth + col * 2 + (p - 1);
                    // The absolute put places each byte by the plane's row and pixel strides, so
                    // padded or interleaved codec layouts are filled correctly without moving the
                    // buffer position.
                    buf.put(row * rowStride + col * pixelStride, nv12[src]);
                }
            }
        }
    }

    public void setRecordListener(OnRecordFailListener recordListener) {
        this.mRecordListener = recordListener;
    }
}
