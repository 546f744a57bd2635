/*
 * Forwards to logcat with one overload per level. The format overloads use Locale.ROOT, so the
 * output does not change with the device language, and a bad format falls back to the raw format
 * string instead of throwing.
 */
package com.huawei.hms.framework.common;

import android.util.Log;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Logcat logger of the network framework: plain messages, or a format string with its arguments.
 */
public class Logger {
    private Logger() {
    }

    /**
     * With no arguments, the format string is returned unchanged, so a literal percent sign is
     * logged as written; a null format becomes the text "null".
     */
    private static String format(String fmt, Object... args) {
        if (fmt == null || args == null || args.length == 0) {
            return String.valueOf(fmt);
        }
        try {
            return String.format(Locale.ROOT, fmt, args);
        } catch (IllegalFormatException e) {
            return fmt;
        }
    }

    public static void v(String tag, Object msg) {
        Log.v(tag, String.valueOf(msg));
    }

    /**
     * A call with only a tag and a string binds to the Object overload, because Java tries
     * non-varargs overloads first; this overload is chosen only when arguments follow.
     */
    public static void v(String tag, String fmt, Object... args) {
        Log.v(tag, format(fmt, args));
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String fmt, Object... args) {
        Log.d(tag, format(fmt, args));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String fmt, Object... args) {
        Log.i(tag, format(fmt, args));
    }

    public static void w(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String fmt, Object... args) {
        Log.w(tag, format(fmt, args));
    }

    /**
     * A Throwable third argument selects this overload over the format overload, so the stack
     * trace is logged.
     */
    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String fmt, Object... args) {
        Log.e(tag, format(fmt, args));
    }
}
