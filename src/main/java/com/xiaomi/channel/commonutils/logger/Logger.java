package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

// The channel's log: messages, warnings and exceptions go to logcat under one tag.
public final class Logger {
    private static final String TAG = "MiPush";

    private Logger() {
    }

    public static void logMessage(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logWarning(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "", throwable);
    }
}
