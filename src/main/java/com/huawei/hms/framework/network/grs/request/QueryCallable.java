/*
 * Runs one blocking routing query. It builds a fresh GrsRequestManager from the report info and
 * the manager's listener, returns the result of its timed request, and then frees the manager's
 * pending-future entry for these parameters.
 */
package com.huawei.hms.framework.network.grs.request;

import com.huawei.hms.framework.network.grs.cache.GrsQueryOptions;
import com.huawei.hms.framework.network.grs.report.GrsReportInfo;

import java.util.concurrent.Callable;

/** One routing query of a query manager; when it ends, later queries may start anew. */
final class QueryCallable implements Callable<GrsResponse> {
    private final GrsQueryManager queryManager;
    private final GrsReportInfo reportInfo;
    private final String serviceName;
    private final GrsQueryOptions queryOptions;

    QueryCallable(GrsQueryManager queryManager, GrsReportInfo reportInfo, String serviceName,
        GrsQueryOptions queryOptions) {
        this.queryManager = queryManager;
        this.reportInfo = reportInfo;
        this.serviceName = serviceName;
        this.queryOptions = queryOptions;
    }

    @Override
    public GrsResponse call() {
        try {
            return new GrsRequestManager(reportInfo, GrsQueryManager.getListener(queryManager))
                .requestWithTimeout(GrsQueryManager.getExecutor(queryManager), serviceName, queryOptions);
        } finally {
            // This runs after a normal return and after an exception alike. The key is rebuilt
            // from the same base info and context with the flags false and true, and removal finds
            // the entry only if it was stored under that same key.
            queryManager.removeFuture(
                reportInfo.getBaseInfo().getGrsParasKey(false, true, reportInfo.getContext()));
        }
    }
}
