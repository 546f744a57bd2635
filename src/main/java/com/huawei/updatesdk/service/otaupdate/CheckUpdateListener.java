package com.huawei.updatesdk.service.otaupdate;

import com.huawei.updatesdk.service.appmgr.bean.AppDetailInfo;

/** Told the outcome of an update check. */
public interface CheckUpdateListener {
    void onCheckFailed(int responseCode);

    void onUpdateNotFound(int responseCode);

    void onUpdateFound(AppDetailInfo info);
}
