package com.huawei.hms.framework.network.grs;

import com.huawei.hms.framework.network.grs.request.GrsResponse;

/** Told the outcome of an asynchronous routing query. */
public interface GrsResultCallback {
    void onSuccess(GrsResponse response);

    void onFailure();
}
