package com.meizu.cloud.pushinternal;

import com.meizu.cloud.pushsdk.logging.LogManager;

/**
 * The push SDK's log calls: each line goes to the file logger, {@link LogManager}.
 */
public class DebugLogger {

    public static void d(String tag, String message) {
        LogManager.getInstance().debug(tag, message);
    }

    public static void i(String tag, String message) {
        LogManager.getInstance().info(tag, message);
    }

    public static void e(String tag, String message) {
        LogManager.getInstance().error(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        LogManager.getInstance().error(tag, message, throwable);
    }
}
