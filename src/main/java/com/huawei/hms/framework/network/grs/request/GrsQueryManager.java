/*
 * Runs GRS queries on a cached thread pool and lets concurrent synchronous queries for the same
 * parameter key share one Future. fetchSync does its checks under one lock: network availability,
 * a timed response cache, and a map of pending requests. It submits a QueryCallable only when
 * neither a valid pending request nor a valid cache entry exists, then waits on the Future outside
 * the lock. queryAsync queues a QueryTask on the same pool. The static accessors and deliverResult
 * expose the executor, the listener and result delivery to code holding a manager instance.
 */
package com.huawei.hms.framework.network.grs.request;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.grs.GrsResultCallback;
import com.huawei.hms.framework.network.grs.cache.GrsCacheProvider;
import com.huawei.hms.framework.network.grs.cache.GrsQueryOptions;
import com.huawei.hms.framework.network.grs.report.GrsReportInfo;
import com.huawei.hms.framework.network.grs.report.PendingRequest;
import com.huawei.hms.framework.network.grs.utils.TimedCache;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class GrsQueryManager {
    private ExecutorService executor = ExecutorsUtils.newCachedThreadPool(StringDecoder._se_v1("").intern());

    /**
     * Pending requests keyed by the string from getGrsParasKey. Within this class entries are
     * added only in fetchSync and removed only through removeFuture, both under lock.
     */
    private Map<String, PendingRequest> requestFutures = new ConcurrentHashMap(16);

    /**
     * Makes the lookup-then-submit sequence in fetchSync atomic, so two callers with the same key
     * cannot both see no pending request and submit duplicate queries.
     */
    private final Object lock = new Object();

    /**
     * Stays null until setListener is called; this class only reads it through the static
     * getListener.
     */
    private GrsCacheProvider listener;

    public static ExecutorService getExecutor(GrsQueryManager queryManager) {
        return queryManager.executor;
    }

    public static void deliverResult(GrsQueryManager queryManager, GrsResponse response, GrsResultCallback requestCallback) {
        queryManager.notifyResult(response, requestCallback);
    }

    public static GrsCacheProvider getListener(GrsQueryManager queryManager) {
        return queryManager.listener;
    }

    /**
     * A null callback makes this a no-op. A null response counts as failure and calls onFailure;
     * any other response goes to onSuccess.
     */
    private void notifyResult(GrsResponse response, GrsResultCallback requestCallback) {
        if (requestCallback != null) {
            String str = StringDecoder._se_v1("").intern();
            if (response == null) {
                Logger.v(str, StringDecoder._se_v1("").intern());
                requestCallback.onFailure();
            } else {
                Logger.v(str, StringDecoder._se_v1("").intern());
                requestCallback.onSuccess(response);
            }
        }
    }

    /**
     * Returns null in four cases: the network is unavailable, a still-valid cache entry exists
     * with no pending request, or the awaited query is cancelled, fails or is interrupted.
     * Otherwise it returns the response from the shared Future.
     */
    public GrsResponse fetchSync(GrsReportInfo grsReportInfo, String serviceName, GrsQueryOptions options) {
        String msg = StringDecoder._se_v1("").intern() + serviceName;
        Logger.d(StringDecoder._se_v1("").intern(), msg);
        String cacheKey = grsReportInfo.getBaseInfo().getGrsParasKey(false, true, grsReportInfo.getContext());
        Logger.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + cacheKey);
        Future<GrsResponse> localFuture = null;
        synchronized (lock) {
            if (!NetworkUtil.isNetworkAvailable(grsReportInfo.getContext())) {
                return null;
            }
            TimedCache.Entry responseEntry = TimedCache.get(cacheKey);
            PendingRequest pendingRequest = requestFutures.get(cacheKey);
            // A pending request is reused only while isValid holds. A stale one is overwritten by
            // the put below, so each key maps to at most one live Future.
            if (pendingRequest == null || !pendingRequest.isValid()) {
                // A valid cached entry suppresses the query: localFuture stays null and the method
                // falls through to return null.
                if (responseEntry == null || !responseEntry.isValid()) {
                    Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    localFuture = executor.submit(new QueryCallable(this, grsReportInfo, serviceName, options));
                    // Recording the Future before the lock is released is what lets a second
                    // caller with the same key find and join this request instead of starting
                    // another.
                    PendingRequest addedPendingRequest = new PendingRequest(localFuture);
                    requestFutures.put(cacheKey, addedPendingRequest);
                }
            } else {
                localFuture = pendingRequest.getFuture();
            }
        }
        // The result is awaited outside the lock so other queries are not blocked.
        if (localFuture != null) {
            GrsResponse result = null;
            try {
                // Blocks until the query finishes. Every caller that joined the same Future gets
                // the same response object.
                result = localFuture.get();
            } catch (CancellationException e) {
                Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            } catch (ExecutionException e) {
                Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            } catch (InterruptedException e) {
                Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            }
            return result;
        }
        return null;
    }

    public void setListener(GrsCacheProvider listener) {
        this.listener = listener;
    }

    public void queryAsync(GrsReportInfo grsReportInfo, GrsResultCallback requestCallback, String serviceName, GrsQueryOptions options) {
        // This path does no network check and no deduplication through requestFutures; the task is
        // simply queued on the shared pool.
        executor.execute(new QueryTask(this, grsReportInfo, serviceName, options, requestCallback));
    }

    public void removeFuture(String tag) {
        // Taking the same lock as fetchSync keeps a removal from landing between that method's
        // lookup and its put for the same key.
        synchronized (lock) {
            requestFutures.remove(tag);
        }
    }
}
