/*
 * Bundles the parameters of one request and turns them into a task that can be run. getCallable
 * picks the concrete task by whether query options were given, and passes every stored value
 * through unchanged. The getters expose the same values, except baseInfo, which has no getter.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsQueryOptions;

import java.util.concurrent.Callable;

/** One request to one routing-server address; sent as a POST when there are query options, else as a GET. */
public class BaseRequestTask {
    /**
     * This class never assigns it, so it stays null unless a subclass sets it.
     */
    protected GrsResponse response;

    private final String url;
    private final int retryCount;
    private final ResultCallback callback;
    private final Context context;
    private final String serviceName;
    private final GrsBaseInfo baseInfo;
    private final GrsQueryOptions grsQueryOptions;

    public BaseRequestTask(String url, int retryCount, ResultCallback callback, Context context, String serviceName,
        GrsBaseInfo baseInfo, GrsQueryOptions grsQueryOptions) {
        this.url = url;
        this.retryCount = retryCount;
        this.callback = callback;
        this.context = context;
        this.serviceName = serviceName;
        this.baseInfo = baseInfo;
        this.grsQueryOptions = grsQueryOptions;
    }

    /**
     * Each call builds a new task object, so two calls give two separate callables. A null
     * grsQueryOptions alone selects the GET task; the callback, context and baseInfo go to either
     * kind as given.
     */
    public Callable<GrsResponse> getCallable() {
        if (grsQueryOptions == null) {
            return new GetRequestTask(url, retryCount, callback, context, serviceName, baseInfo);
        }
        return new PostRequestTask(url, retryCount, callback, context, serviceName, baseInfo, grsQueryOptions);
    }

    public String getUrl() {
        return url;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public ResultCallback getCallback() {
        return callback;
    }

    public Context getContext() {
        return context;
    }

    public String getServiceName() {
        return serviceName;
    }

    public GrsQueryOptions getGrsQueryOptions() {
        return grsQueryOptions;
    }
}
