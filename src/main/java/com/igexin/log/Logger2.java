/*
 * Routes diagnostic messages either to Android logcat or to a file logger that is created on first
 * use, gated by static flags. The logcat helpers debug, info, warn and error emit only while
 * enabled is true, and debug and info also drop null tags and tags listed in KNOWN_TAGS. log
 * writes a timestamped line to the file Logger, building it from the app context the first time.
 * flush and disable act on that logger only once it exists.
 */
package com.igexin.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.api.Logger;
import com.igexin.base.util.InvokeUtil;
import com.igexin.push.check.FileCache;
import com.igexin.push.core.PushConfig;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Logger2 {
    public static final String EMPTY_STRING = "";
    // Tags whose messages are not passed to logcat by debug and info
    private static final List<String> KNOWN_TAGS = new ArrayList<>();
    /**
     * One DateFormat per thread, because SimpleDateFormat holds mutable formatting state and
     * cannot be shared across threads; initialValue builds each thread's instance on its first
     * get.
     */
    private static final ThreadLocal<DateFormat> DATE_FORMAT = new ThreadLocal<DateFormat>() {
        @SuppressLint("SimpleDateFormat")
        private static DateFormat createFormat() {
            return new SimpleDateFormat(StringDecoder._se_v1("").intern());
        }

        @Override
        @SuppressLint("SimpleDateFormat")
        public final DateFormat initialValue() {
            return new SimpleDateFormat(StringDecoder._se_v1("").intern());
        }
    };
    /**
     * Read on every call, so changing it takes effect at once without rebuilding the file logger.
     */
    public static boolean enabled = false;
    // logging forced on: timed checks are left alone
    public static boolean forceLogging = false;
    /**
     * Set only when initLogger succeeds, so an attempt that finds no context is retried on the
     * next log call.
     */
    private static boolean initialized = false;
    private static Logger logger;

    static {
        KNOWN_TAGS.add(StringDecoder._se_v1("").intern());
        KNOWN_TAGS.add(StringDecoder._se_v1("").intern());
        KNOWN_TAGS.add(StringDecoder._se_v1("").intern());
    }

    // Has the file log write its buffered lines at its next flush.
    public static void flush() {
        if (logger != null) {
            logger.flush();
        }
    }

    public static void disable() {
        if (logger != null) {
            logger.enableLog(false);
        }
    }

    private static void debug(String str, String str2) {
        if (enabled && str != null && !KNOWN_TAGS.contains(str)) {
            Log.d(str, str2);
        }
    }

    private static void error(String str, String str2) {
        if (enabled) {
            Log.e(str, str2);
        }
    }

    private static void info(String str, String str2) {
        if (enabled && str != null && !KNOWN_TAGS.contains(str)) {
            Log.i(str, str2);
        }
    }

    /**
     * Uses PushConfig.appContext, falling back to InvokeUtil.findAppContext, and returns false
     * without creating a logger when both give null. The file path is the FileCache external path
     * followed by the package name and a fixed suffix.
     */
    private static boolean initLogger() {
        Context context = PushConfig.appContext;
        if (context == null && (context = InvokeUtil.findAppContext()) == null) {
            return false;
        }
        logger = new Logger.Builder().setPath(new StringBuilder().append(FileCache.getExternalPath(context))
                .append(context.getPackageName()).append(StringDecoder._se_v1("").intern()).toString())
                .enableLog(true).build();
        return true;
    }

    public static void log(String str, Object... objArr) {
        // Writes to the file logger when enabled or while the debug window is open
        if (enabled || (PushConfig.DEBUG_ENABLED && PushConfig.DEBUG_UNTIL >= System.currentTimeMillis())) {
            // Double-checked initialization: the outer test avoids taking the lock on every call,
            // and the inner test stops two threads from both building a logger.
            if (!initialized) {
                synchronized (Logger2.class) {
                    if (!initialized) {
                        initialized = initLogger();
                    }
                }
            }
            // logger stays null when initialization failed, so the message is dropped.
            if (logger != null) {
                // With no arguments the text is used as is, so a literal % is not read as a format
                // specifier; with arguments, an invalid pattern makes String.format throw.
                if (objArr.length > 0) {
                    str = String.format(str, objArr);
                }
                // Each line is the current time formatted with this thread's DateFormat, then a
                // fixed separator, then the message.
                logger.log(new StringBuilder().append(DATE_FORMAT.get().format(new Date()))
                        .append(StringDecoder._se_v1("").intern()).append(str).toString());
            }
        }
    }

    /**
     * The second argument is ignored and the first is logged as a literal message.
     */
    private static void logNoArgs(String str, String str2) {
        log(str, new Object[0]);
    }

    private static void reserved() {
    }

    private static void warn(String str, String str2) {
        if (enabled) {
            Log.w(str, str2);
        }
    }
}
