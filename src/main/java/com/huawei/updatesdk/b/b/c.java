package com.huawei.updatesdk.b.b;

import com.huawei.updatesdk.core.store.request.bean.RequestBean;

/** A store request under its short name. */
public abstract class c extends RequestBean {
}
