package com.igexin.assist.control;

import android.content.Context;

// A device vendor's push channel that the push client hands on to.
public abstract class AbstractPushManager {

    public abstract boolean isSupport();

    public abstract String getBrandCode();

    public abstract void turnOffPush(Context context);

    public abstract void setSilentTime(Context context, int startHour, int duration);
}
