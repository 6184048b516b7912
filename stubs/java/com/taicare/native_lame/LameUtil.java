// Stand-in for com.taicare.native_lame.LameUtil (in-house JNI module over the native LAME library, not
// published). Hands the work to jump3r (de.sciss:jump3r, a pure-Java port of LAME, served on Maven
// Central): encodes a raw signed PCM file into an MP3 file.
package com.taicare.native_lame;

import android.util.Log;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

public class LameUtil {
    private static final String TAG = "LameUtil";

    /**
     * Encodes the signed PCM file pcmPath (samples of bitsPerSample bits, big- or little-endian,
     * channels interleaved, sampleRate Hz) into mp3Path. quality is LAME's 0 (best) .. 9 (fastest).
     * Returns 0 when the MP3 was written, -1 when encoding failed.
     */
    public static int pcm2mp3withParm(String pcmPath, boolean bigEndian, String mp3Path, int channels,
                                      int sampleRate, int bitsPerSample, int quality) {
        LameEncoder encoder = null;
        try (InputStream in = new BufferedInputStream(new FileInputStream(pcmPath));
             OutputStream out = new BufferedOutputStream(new FileOutputStream(mp3Path))) {
            AudioFormat format = new AudioFormat(sampleRate, bitsPerSample, channels, true, bigEndian);
            encoder = new LameEncoder(format, LameEncoder.BITRATE_AUTO,
                    channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_AUTO, quality, false);
            byte[] pcm = new byte[encoder.getPCMBufferSize()];
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            int read;
            while ((read = readFully(in, pcm)) > 0) {
                int n = encoder.encodeBuffer(pcm, 0, read, mp3);
                if (n > 0) out.write(mp3, 0, n);
            }
            int n = encoder.encodeFinish(mp3);
            if (n > 0) out.write(mp3, 0, n);
            return 0;
        } catch (Exception e) {
            Log.e(TAG, "pcm to mp3 failed: " + pcmPath, e);
            return -1;
        } finally {
            if (encoder != null) encoder.close();
        }
    }

    private static int readFully(InputStream in, byte[] buffer) throws java.io.IOException {
        int total = 0;
        while (total < buffer.length) {
            int n = in.read(buffer, total, buffer.length - total);
            if (n < 0) break;
            total += n;
        }
        return total;
    }
}
