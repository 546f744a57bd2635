package com.meizu.cloud.pushsdk.tracking.utils;

import com.meizu.cloud.pushinternal.DebugLogger;

/**
 * The tracking client's log, with format arguments.
 */
public class Logger {

    public static void log(String tag, String format, Object[] args) {
        DebugLogger.d(tag, String.format(format, args));
    }
}
