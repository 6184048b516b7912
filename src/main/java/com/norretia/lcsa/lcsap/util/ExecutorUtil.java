/*
 * Provides one shared thread pool, reachable both through the public field and through the getter,
 * which return the same instance.
 */
package com.norretia.lcsa.lcsap.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorUtil {
    private static int NUMBER_OF_CORUS = Runtime.getRuntime().availableProcessors();
    private static long KEEP_ALIVE_TIME = 1L;
    private static TimeUnit KEEP_ALIVE__TIME_UNIT = TimeUnit.SECONDS;
    private static BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    /**
     * Core threads equal the CPU count. With the unbounded queue, tasks wait in the queue rather
     * than start threads beyond that count.
     */
    public final static ExecutorService executorService = new ThreadPoolExecutor(NUMBER_OF_CORUS,
            NUMBER_OF_CORUS * 2, KEEP_ALIVE_TIME, KEEP_ALIVE__TIME_UNIT, taskQueue);

    public static ExecutorService getThreadPoolExecutor() {
        return executorService;
    }
}
