package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.core.store.request.bean.AppBean;

/** The store's reply to an update check: the update, when there is one. */
public class UpdateCheckResponse extends AppBean {
    private AppDetailInfo updateInfo;

    public boolean isResponseSucceed() {
        return isSuccess();
    }

    public AppDetailInfo getUpdateInfo() {
        return updateInfo;
    }
}
