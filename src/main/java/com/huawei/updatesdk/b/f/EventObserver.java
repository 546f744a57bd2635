package com.huawei.updatesdk.b.f;

/** Told each event with its type (0 status, 1 progress, 2 other). */
public interface EventObserver {
    void onEvent(int eventType, com.huawei.updatesdk.a.b.b.UpdateEvent event);
}
