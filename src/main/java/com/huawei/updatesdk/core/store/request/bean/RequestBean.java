package com.huawei.updatesdk.core.store.request.bean;

/** A request to the store: its method, its body, and the store's address (one for all requests). */
public abstract class RequestBean {
    private static volatile String url;

    public static void setUrl(String storeUrl) {
        url = storeUrl;
    }

    public String getUrl() {
        return url;
    }

    public abstract String getMethod();

    /** The request's body. */
    public abstract String getPath();
}
