package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.core.store.request.bean.AppBean;

/** The store's reply to an app-info request. */
public class AppInfoResponse extends AppBean {
    private AppDetail appDetail;

    public AppDetail getAppDetail() {
        return appDetail;
    }
}
