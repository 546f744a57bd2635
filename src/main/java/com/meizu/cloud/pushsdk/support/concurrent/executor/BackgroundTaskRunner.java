package com.meizu.cloud.pushsdk.support.concurrent.executor;

import com.meizu.cloud.pushsdk.executor.ThreadFactoryBuilder;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * The push client's shared background threads, for work now or after a delay.
 */
public class BackgroundTaskRunner {
    private static final ScheduledExecutorService EXECUTOR = new ScheduledThreadPoolExecutor(2,
            new ThreadFactoryBuilder().setNameFormat("push-background-%d").build());

    public static ScheduledExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
