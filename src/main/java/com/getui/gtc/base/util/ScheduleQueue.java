package com.getui.gtc.base.util;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the gtc layer's background work one task at a time, on one thread.
 */
public final class ScheduleQueue {

    private static final ScheduleQueue INSTANCE = new ScheduleQueue();

    private final ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1, r -> {
        Thread thread = new Thread(r, "gtc-schedule");
        thread.setDaemon(true);
        return thread;
    });

    private ScheduleQueue() {
    }

    public static ScheduleQueue getInstance() {
        return INSTANCE;
    }

    public void addSchedule(Runnable task) {
        addSchedule(task, 0);
    }

    /**
     * Runs the task once, after the delay.
     */
    public void addSchedule(Runnable task, long delayMillis) {
        executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
