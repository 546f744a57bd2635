package com.huawei.updatesdk.a.b.c;

import com.huawei.updatesdk.bean.factory.RequestTask;

import java.util.concurrent.Executor;

/** A store request task under its short name. */
public class b extends RequestTask {
    public b(com.huawei.updatesdk.b.b.c request, com.huawei.updatesdk.a.b.c.c.a callback) {
        super(request, callback);
    }

    public void a(Executor executor) {
        start(executor);
    }
}
