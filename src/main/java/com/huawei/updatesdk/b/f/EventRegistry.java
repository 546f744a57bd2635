package com.huawei.updatesdk.b.f;

/** Hands events of a type to its observers, which it adds and removes. */
public interface EventRegistry {
    void dispatch(int eventType, com.huawei.updatesdk.a.b.b.UpdateEvent event);

    void register(EventObserver observer);

    void unregister(EventObserver observer);
}
