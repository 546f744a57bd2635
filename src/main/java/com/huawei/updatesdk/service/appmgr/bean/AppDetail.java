package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.core.store.request.bean.AppBean;

/** The app's detail in the store's app-info reply. */
public class AppDetail extends AppBean {
    private String value;

    public String getValue() {
        return value;
    }
}
