package com.igexin.assist.sdk;

import android.content.Context;

import com.igexin.assist.control.AbstractPushManager;

// The vendor push channel of this device, when there is one, and the calls handed on to it.
public final class AssistManager {

    private static final AssistManager INSTANCE = new AssistManager();

    public volatile AbstractPushManager pushManager;

    public static AssistManager getInstance() {
        return INSTANCE;
    }

    private boolean supported() {
        return pushManager != null && pushManager.isSupport();
    }

    public void turnOffPush(Context context) {
        if (supported()) {
            pushManager.turnOffPush(context);
        }
    }

    public void setSilentTime(Context context, int startHour, int duration) {
        if (supported()) {
            pushManager.setSilentTime(context, startHour, duration);
        }
    }
}
