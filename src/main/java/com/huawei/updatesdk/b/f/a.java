package com.huawei.updatesdk.b.f;

/** Hands events of a type to its observers, which it adds and removes. */
public interface a {
    void a(int eventType, com.huawei.updatesdk.a.b.b.b event);

    void a(b observer);

    void b(b observer);
}
