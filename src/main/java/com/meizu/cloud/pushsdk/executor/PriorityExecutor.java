/*
 * Process-wide executor that runs commands one at a time, in submission order, on a single worker
 * built with priority 10, the value of Thread.MAX_PRIORITY. The single instance comes from
 * getInstance() through a holder class.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityExecutor implements Executor {
    /**
     * With one core thread, one maximum thread and an unbounded queue, the queue never fills, so
     * extra commands wait instead of starting threads. The zero keep-alive has no effect because
     * the core thread does not time out.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new ThreadFactoryBuilder().setPriority(10).setNameFormat(StringDecoder._se_v1("").intern()).build());

    private PriorityExecutor() {
    }

    public static PriorityExecutor getInstance() {
        return PriorityExecutor.PriorityExecutorHolder.getInstance();
    }

    @Override
    public void execute(Runnable command) {
        this.executor.execute(command);
    }

    public static class PriorityExecutorHolder {
        private static PriorityExecutor instance = new PriorityExecutor();

        public static PriorityExecutor getInstance() {
            return PriorityExecutor.PriorityExecutorHolder.instance;
        }
    }
}
