package com.huawei.hms.framework.network.grs.request;

/** Told each response of a routing request as it arrives. */
public interface ResultCallback {
    void onResponse(GrsResponse response);
}
