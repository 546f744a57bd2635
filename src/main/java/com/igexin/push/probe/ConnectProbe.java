/*
 * Pairs a CachedAddress with a ProbeListener and runs a ProbeCallable connection test for it on a
 * shared static thread pool. The listener is read and written under the ProbeListener class
 * monitor, which ProbeCallable also takes before reporting. So once detach has cleared the
 * listener, a probe that finishes later delivers no result. The pool is created lazily and shut
 * down when exactly one transfer address is configured.
 */
package com.igexin.push.probe;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.push.config.SDKUrlConfig;

import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ConnectProbe {

    private static final String tag = "";

    private static final long KEEP_ALIVE_SECONDS = 60L;

    /**
     * Shared by all probes: at most 12 threads, none kept idle beyond 60 seconds. With a
     * SynchronousQueue and the default rejection policy, a submit made while all 12 are busy
     * throws RejectedExecutionException.
     */
    public static ThreadPoolExecutor executor;

    public CachedAddress address;
    public ProbeListener listener;
    public Future<CachedAddress> probeFuture;
    public boolean connected;

    private void setAddress(CachedAddress address) {
        this.address = address;
    }

    private void setConnected(boolean connected) {
        this.connected = connected;
    }

    private static boolean isConnected(ConnectProbe probe) {
        return probe.connected;
    }

    private static ProbeListener getListener(ConnectProbe probe) {
        return probe.listener;
    }

    private static CachedAddress getAddress(ConnectProbe probe) {
        return probe.address;
    }

    private static String describe(ConnectProbe probe) {
        return probe.describe();
    }

    /**
     * Only the single-address configuration stops the pool; shutdownNow interrupts running probes,
     * and nulling the field makes the next submit build a new pool.
     */
    private static void shutdownIfSingleAddress() {
        if (SDKUrlConfig.getXfrAddress().length == 1) {
            ThreadPoolExecutor threadPool = executor;
            if (threadPool != null) {
                try {
                    threadPool.shutdownNow();
                    executor = null;
                } catch (Throwable ignored) {
                }
            }
        }
    }

    private CachedAddress getAddress() {
        return this.address;
    }

    private static ThreadPoolExecutor getExecutor() {
        return executor;
    }

    /**
     * Logs and cancels the probe but keeps the listener, unlike detach.
     */
    public final void finish() {
        this.describe();
        Logger2.log(StringDecoder.decode("").intern() + this.describe() + StringDecoder.decode("").intern());
        this.cancelProbe();
    }

    public final void setListener(ProbeListener listener) {
        synchronized (ProbeListener.class) {
            this.listener = listener;
        }
    }

    public final void detach() {
        this.setListener(null);
        this.cancelProbe();
    }

    /**
     * Throws NullPointerException when no address has been set.
     */
    public final String describe() {
        return this.address.getHostName() + StringDecoder.decode("").intern() + this.address.address;
    }

    private void submitProbe() {

        if (executor == null) {
            executor = new ThreadPoolExecutor(0, 12, 60L, TimeUnit.SECONDS, new SynchronousQueue());
        }
        this.probeFuture = executor.submit(new ProbeCallable(this));
    }

    /**
     * Submits only while a listener is attached, checked under the same monitor that setListener
     * takes.
     */
    private void submitIfListening() {

        synchronized (ProbeListener.class) {
            if (this.listener != null) {
                if (executor == null) {
                    executor = new ThreadPoolExecutor(0, 12, 60L, TimeUnit.SECONDS, new SynchronousQueue());
                }
                probeFuture = executor.submit(new ProbeCallable(this));
            }
        }
    }

    /**
     * Only a future that is still running is cancelled, with interruption, and then cleared;
     * finished or already cancelled futures stay in the field.
     */
    private void cancelProbe() {
        try {
            if (this.probeFuture != null && !this.probeFuture.isCancelled() && !this.probeFuture.isDone()) {
                this.probeFuture.cancel(true);
                this.probeFuture = null;
            }
        } catch (Exception ignored) {
        }
    }
}
