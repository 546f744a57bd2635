/*
 * Adapts intents to the event fan-out. Each notify method wraps the intent in a new UpdateEvent
 * and sends it through EventFanOut's singleton with type 0, 1 or 2, so every registered observer
 * gets it on the caller's thread before the method returns.
 */
package com.huawei.updatesdk.events;

import com.huawei.updatesdk.intent.wrapper.SafeIntent2;

/** Hands the download's status, progress and other events to the observers of the event fan-out. */
public final class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void notifyStatus(SafeIntent2 intent) {
        com.huawei.updatesdk.b.f.EventFanOut.getInstance().sendStatus(new com.huawei.updatesdk.a.b.b.UpdateEvent(intent));
    }

    public void notifyProgress(SafeIntent2 intent) {
        com.huawei.updatesdk.b.f.EventFanOut.getInstance().sendProgress(new com.huawei.updatesdk.a.b.b.UpdateEvent(intent));
    }

    public void notifyEvent2(SafeIntent2 intent) {
        com.huawei.updatesdk.b.f.EventFanOut.getInstance().sendOther(new com.huawei.updatesdk.a.b.b.UpdateEvent(intent));
    }
}
