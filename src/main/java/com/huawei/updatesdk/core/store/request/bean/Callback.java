package com.huawei.updatesdk.core.store.request.bean;

/** Told a store request's reply: first on the request's thread, then on the main thread. */
public interface Callback {
    void onExecuted(RequestBean request, AppBean response);

    void onCompleted(RequestBean request, AppBean response);
}
