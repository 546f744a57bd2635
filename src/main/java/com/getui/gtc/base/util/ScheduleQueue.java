package com.getui.gtc.base.util;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// The core layer's background thread: runs a task once, or again and again at a period.
public final class ScheduleQueue {
    private static final ScheduleQueue INSTANCE = new ScheduleQueue();
    private final ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1);

    private ScheduleQueue() {
    }

    public static ScheduleQueue getInstance() {
        return INSTANCE;
    }

    public void addSchedule(Runnable task) {
        executor.execute(guard(task));
    }

    // Runs the task every periodMillis, the first time after one period.
    public void addSchedule(Runnable task, long periodMillis) {
        executor.scheduleAtFixedRate(guard(task), periodMillis, periodMillis, TimeUnit.MILLISECONDS);
    }

    // An error in one run neither stops the thread nor the later runs.
    private static Runnable guard(final Runnable task) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable ignored) {
                }
            }
        };
    }
}
