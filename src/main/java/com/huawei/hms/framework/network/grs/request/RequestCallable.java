/*
 * Wraps GrsRequestManager.doRequest as a Callable so its tries can be submitted to an executor.
 * The same executor, together with the manager, service name and options captured at construction,
 * is handed into doRequest.
 */
package com.huawei.hms.framework.network.grs.request;

import com.huawei.hms.framework.network.grs.cache.GrsQueryOptions;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/** Runs a request manager's tries over the routing-server addresses. */
final class RequestCallable implements Callable<GrsResponse> {
    private final GrsRequestManager manager;
    private final ExecutorService executor;
    private final String serviceName;
    private final GrsQueryOptions queryOptions;

    RequestCallable(GrsRequestManager manager, ExecutorService executor, String serviceName,
        GrsQueryOptions queryOptions) {
        this.manager = manager;
        this.executor = executor;
        this.serviceName = serviceName;
        this.queryOptions = queryOptions;
    }

    @Override
    public GrsResponse call() {
        return GrsRequestManager.doRequest(manager, executor, serviceName, queryOptions);
    }
}
