/*
 * Holds one shared single-thread executor, so tasks given to execute run one at a time, in the
 * order submitted, off the caller's thread.
 */
package com.tencent.bugly.proguard;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Runs the upgrade part's work on one background thread.
public final class BetaExecutor {
    private static final BetaExecutor INSTANCE = new BetaExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private BetaExecutor() {
    }

    public static BetaExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
