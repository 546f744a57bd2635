package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.core.store.request.bean.AppBean;

/** An app as the store describes it. */
public class AppInfoBean extends AppBean {
}
