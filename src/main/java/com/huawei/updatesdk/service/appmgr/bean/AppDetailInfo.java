package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.core.store.request.bean.AppBean;

/** A found update, with the store address to use from then on. */
public class AppDetailInfo extends AppBean {
    private String serverUrl;

    public String getServerUrl() {
        return serverUrl;
    }
}
