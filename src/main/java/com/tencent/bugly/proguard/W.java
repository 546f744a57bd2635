package com.tencent.bugly.proguard;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Runs the upgrade part's work on one background thread.
public final class W {
    private static final W INSTANCE = new W();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private W() {
    }

    public static W c() {
        return INSTANCE;
    }

    public void a(Runnable task) {
        executor.execute(task);
    }
}
