/*
 * Process-wide executor that runs commands strictly one after another, in submission order, on one
 * named worker thread at default priority. The single instance is created lazily through a holder
 * class.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SerialExecutor implements Executor {
    /**
     * The unbounded LinkedBlockingQueue lets commands queue without limit behind the single
     * thread, which is what keeps execution serial.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactoryBuilder().setNameFormat(StringDecoder._se_v1("").intern()).build());

    private SerialExecutor() {
    }

    public static SerialExecutor getInstance() {
        return SerialExecutor.SerialExecutorHolder.getInstance();
    }


    @Override
    public void execute(Runnable command) {
        this.executor.execute(command);
    }

    public static class SerialExecutorHolder {
        private static SerialExecutor instance = new SerialExecutor();

        public static SerialExecutor getInstance() {
            return SerialExecutor.SerialExecutorHolder.instance;
        }
    }
}
