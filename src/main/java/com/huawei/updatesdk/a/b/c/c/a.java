package com.huawei.updatesdk.a.b.c.c;

import com.huawei.updatesdk.core.store.request.bean.Callback;

/** A store request's callback under its short name. */
public interface a extends Callback {
}
