package com.norretia.module_supervision.utils;

import java.util.concurrent.Semaphore;

/**
 * The semaphore of the muxer start/stop handshake between the audio and video encoders.
 */
public class RecordSemaphore extends Semaphore {
    public RecordSemaphore(int permits) {
        super(permits);
    }
}
