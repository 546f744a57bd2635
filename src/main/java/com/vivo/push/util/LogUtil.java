/*
 * Wraps android.util.Log behind one switch that setDebug sets. The short names (d, log, e) and the
 * client-facing names are aliases that end in debug, info, warn or error. To change how a level is
 * written, change those four methods.
 */
package com.vivo.push.util;

import android.content.Context;
import android.util.Log;

/**
 * The channel's log. Debug lines (d, log, debug) are written only in debug mode; the Context forms
 * are the lines meant for the app's developer and carry the app's package as their tag.
 */
public final class LogUtil {
    /**
     * Volatile, so a setDebug on one thread is seen by loggers on other threads without locking.
     * It starts false, so debug lines are dropped until setDebug(true).
     */
    private static volatile boolean debug;

    private LogUtil() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void debug(String tag, String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }

    /**
     * The only form that passes a Throwable, so its stack trace reaches the log.
     */
    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void info(Context context, String message) {
        info(context.getPackageName(), message);
    }

    public static void warn(Context context, String message) {
        warn(context.getPackageName(), message);
    }

    public static void error(Context context, String message) {
        error(context.getPackageName(), message);
    }

    /**
     * Writes at warn level, not debug, so the line appears even when debug mode is off.
     */
    public static void logWithContext(Context context, String message) {
        warn(context, message);
    }

    /**
     * Info level, so the line is written in every mode.
     */
    public static void reportToClient(Context context, String message) {
        info(context, message);
    }

    /**
     * Error level under the package tag, written whether or not debug mode is on.
     */
    public static void reportFailureToClient(Context context, String message) {
        error(context, message);
    }
}
