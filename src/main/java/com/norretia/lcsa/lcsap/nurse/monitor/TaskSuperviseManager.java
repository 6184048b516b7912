package com.norretia.lcsa.lcsap.nurse.monitor;

import java.util.Timer;

/**
 * Holds the timer that polls the server while a nursing task is supervised. Log-in, log-out and
 * token expiry stop it; the nursing screen checks it when it closes.
 */
public class TaskSuperviseManager {
    private static TaskSuperviseManager instance;
    private Timer timer;

    public static synchronized TaskSuperviseManager getInstance() {
        if (instance == null) {
            instance = new TaskSuperviseManager();
        }
        return instance;
    }

    /**
     * Stops the polling timer, if one runs.
     */
    public synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Called when the nursing screen closes: a timer still running is stopped.
     */
    public synchronized void checkStopTimer() {
        if (timer != null) {
            stopTimer();
        }
    }
}
