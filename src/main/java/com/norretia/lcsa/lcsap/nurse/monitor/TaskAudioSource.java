package com.norretia.lcsa.lcsap.nurse.monitor;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.tencent.aai.audio.data.PcmAudioDataSource;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The microphone during a nursing task: records 16 kHz mono 16-bit PCM into the file it is given,
 * hands every buffer read to its listener (voice recognition, loudness, supervision audio) and is
 * the PCM source of the recognition request. One recording at a time (a single instance).
 */
public class TaskAudioSource implements PcmAudioDataSource {
    private static final String TAG = "TaskAudioSource";
    /**
     * Sample rate of the recorded PCM; TaskAudioHLSPush converts the files with it.
     */
    public static final int RecordSampleRate = 16000;

    private static TaskAudioSource instance;

    private AudioRecord audioRecord;
    private Thread recordThread;
    private volatile boolean recording;
    /** Buffers recorded while the recognition reads (between start() and stop()). */
    private final LinkedBlockingQueue<short[]> forRecognition = new LinkedBlockingQueue<>(256);
    private volatile boolean recognitionReading;
    private short[] pending;
    private int pendingOffset;

    public interface IAudioListener {
        void onReadAudioData(short[] audioPcmData, int readSize);
    }

    public static synchronized TaskAudioSource getInstance() {
        if (instance == null) {
            instance = new TaskAudioSource();
        }
        return instance;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Starts recording into path; a recording already running is left as it is. Without a
     * microphone (or its permission) the recorder does not initialise and nothing is recorded.
     */
    public synchronized void startRecord(final String path, final IAudioListener listener) {
        if (recording) {
            return;
        }
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(RecordSampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), RecordSampleRate / 5);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RecordSampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (RuntimeException e) {
            Log.e(TAG, "startRecord: " + e);
            audioRecord = null;
            return;
        }
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "startRecord: microphone not available");
            audioRecord.release();
            audioRecord = null;
            return;
        }
        audioRecord.startRecording();
        recording = true;
        final AudioRecord record = audioRecord;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                short[] buffer = new short[bufferSize / 2];
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(path, true);
                    while (recording) {
                        int read = record.read(buffer, 0, buffer.length);
                        if (read <= 0) {
                            continue;
                        }
                        short[] data = new short[read];
                        System.arraycopy(buffer, 0, data, 0, read);
                        ByteBuffer bytes = ByteBuffer.allocate(read * 2).order(ByteOrder.LITTLE_ENDIAN);
                        bytes.asShortBuffer().put(data);
                        out.write(bytes.array());
                        if (recognitionReading) {
                            forRecognition.offer(data);
                        }
                        if (listener != null) {
                            listener.onReadAudioData(data, read);
                        }
                    }
                } catch (IOException e) {
                    Log.e(TAG, "record: " + e);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }, TAG);
        recordThread.start();
    }

    /**
     * Stops the recording and closes its file.
     */
    public synchronized void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
            }
        }
        if (recordThread != null) {
            try {
                recordThread.join(1000);
            } catch (InterruptedException ignored) {
            }
            recordThread = null;
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    /** The recognition starts reading the recording. */
    @Override
    public void start() {
        forRecognition.clear();
        pending = null;
        recognitionReading = true;
    }

    /** The recognition stops reading. */
    @Override
    public void stop() {
        recognitionReading = false;
        forRecognition.clear();
        pending = null;
    }

    /**
     * Up to length recorded samples for the recognition: waits briefly for the next buffer; 0 when
     * none came yet, -1 once the recording has stopped and all was read.
     */
    @Override
    public int read(short[] buffer, int length) {
        try {
            if (pending == null || pendingOffset >= pending.length) {
                pending = forRecognition.poll(100, TimeUnit.MILLISECONDS);
                pendingOffset = 0;
                if (pending == null) {
                    return recording ? 0 : -1;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
        int n = Math.min(length, pending.length - pendingOffset);
        System.arraycopy(pending, pendingOffset, buffer, 0, n);
        pendingOffset += n;
        return n;
    }
}
