/*
 * A thread that counts down a shared latch as it finishes, so a thread waiting on the latch knows
 * when every worker has ended.
 */
package com.norretia.module_supervision.utils;

import java.util.concurrent.CountDownLatch;

public class TimeOutThread extends Thread {
    protected CountDownLatch mCountDownLatch;

    /**
     * Without a Runnable, super.run() returns at once unless a subclass overrides it, so the latch
     * drops as soon as the thread starts.
     */
    public TimeOutThread(CountDownLatch countDownLatch){
        mCountDownLatch = countDownLatch;
    }
    public TimeOutThread(String name, CountDownLatch countDownLatch) {
        super(name);
        mCountDownLatch = countDownLatch;
    }

    public TimeOutThread(Runnable runnable, String threadName, CountDownLatch countDownLatch) {
        super(runnable, threadName);
        mCountDownLatch = countDownLatch;
    }


    @Override
    public void run() {
        // countDown is reached even if super.run() throws.
        try {
            super.run();
        } finally {
            mCountDownLatch.countDown();
        }
    }
}
