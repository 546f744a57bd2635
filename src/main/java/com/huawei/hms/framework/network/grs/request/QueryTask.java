/*
 * Does the same timed request as QueryCallable, but as a Runnable whose response is handed to a
 * GrsResultCallback through GrsQueryManager.deliverResult instead of being returned. Unlike
 * QueryCallable, it removes no pending future, so it holds no entry that other callers wait on.
 */
package com.huawei.hms.framework.network.grs.request;

import com.huawei.hms.framework.network.grs.GrsResultCallback;
import com.huawei.hms.framework.network.grs.cache.GrsQueryOptions;
import com.huawei.hms.framework.network.grs.report.GrsReportInfo;

/** An asynchronous routing query; its callback is told the response, or the failure. */
final class QueryTask implements Runnable {
    private final GrsQueryManager queryManager;
    private final GrsReportInfo reportInfo;
    private final String serviceName;
    private final GrsQueryOptions queryOptions;
    private final GrsResultCallback callback;

    QueryTask(GrsQueryManager queryManager, GrsReportInfo reportInfo, String serviceName,
        GrsQueryOptions queryOptions, GrsResultCallback callback) {
        this.queryManager = queryManager;
        this.reportInfo = reportInfo;
        this.serviceName = serviceName;
        this.queryOptions = queryOptions;
        this.callback = callback;
    }

    @Override
    public void run() {
        GrsResponse response = new GrsRequestManager(reportInfo, GrsQueryManager.getListener(queryManager))
            .requestWithTimeout(GrsQueryManager.getExecutor(queryManager), serviceName, queryOptions);
        // This is reached only when requestWithTimeout returns, and the response, whatever it
        // holds, is passed on for deliverResult to judge.
        GrsQueryManager.deliverResult(queryManager, response, callback);
    }
}
