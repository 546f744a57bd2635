package com.huawei.hms.framework.network.grs.report;

import com.huawei.hms.framework.network.grs.request.GrsResponse;

import java.util.concurrent.Future;

/** A routing query in flight, which later callers for the same parameters wait on. */
public class PendingRequest {
    private final Future<GrsResponse> future;

    public PendingRequest(Future<GrsResponse> future) {
        this.future = future;
    }

    public boolean isValid() {
        return !future.isDone();
    }

    public Future<GrsResponse> getFuture() {
        return future;
    }
}
