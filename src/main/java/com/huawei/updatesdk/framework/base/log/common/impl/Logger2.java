package com.huawei.updatesdk.framework.base.log.common.impl;

import android.util.Log;

/** The update SDK's log: messages, errors, and errors with their exception. */
public class Logger2 {
    private Logger2() {
    }

    public static void logMessage(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logException(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
