package com.norretia.lcsa.lcsap.start;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The phone's microphone in a quiet room, for the start and the tests: an AudioRecord read gives
 * silence at the pace a microphone records it (Robolectric's default answers at once, so a
 * recording would grow as fast as the disk takes it).
 */
public final class QuietMicrophone {
    private static final int SAMPLES_PER_MS = 16; // 16 kHz mono, as the nursing recording asks

    private QuietMicrophone() {
    }

    public static void install() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                pause(sizeInShorts);
                java.util.Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, (short) 0);
                return sizeInShorts;
            }

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                pause(sizeInBytes / 2);
                java.util.Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 0);
                return sizeInBytes;
            }
        });
    }

    private static void pause(int samples) {
        try {
            Thread.sleep(Math.max(1, samples / SAMPLES_PER_MS));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
