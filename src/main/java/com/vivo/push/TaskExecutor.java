package com.vivo.push;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the channel's commands and callbacks off the caller's thread, one after another. */
public final class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private TaskExecutor() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
