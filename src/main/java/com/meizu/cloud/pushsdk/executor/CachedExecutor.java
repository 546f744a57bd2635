/*
 * Process-wide executor backed by a pool that keeps no idle core threads, starts a new thread
 * whenever none is free, and drops threads idle for 60 seconds. The single instance is reached
 * through getInstance(), which delegates to a holder class.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CachedExecutor implements Executor {
    /**
     * A SynchronousQueue stores no tasks, so each execute either reuses an idle thread or starts a
     * new one; for example, five long tasks submitted together run on five threads.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L,
            TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
            new ThreadFactoryBuilder().setNameFormat(StringDecoder._se_v1("").intern()).build());

    private CachedExecutor() {
    }

    public static CachedExecutor getInstance() {
        return CachedExecutor.CachedExecutorHolder.getInstance();
    }

    @Override
    public void execute(Runnable command) {
        this.executor.execute(command);
    }

    /**
     * The JVM initialises this holder class once, on the first getInstance() call, which creates
     * the instance lazily and thread-safely.
     */
    public static class CachedExecutorHolder {
        private static CachedExecutor instance = new CachedExecutor();

        public static CachedExecutor getInstance() {
            return CachedExecutor.CachedExecutorHolder.instance;
        }
    }
}
