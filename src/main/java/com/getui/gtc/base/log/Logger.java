/*
 * Sends each d, w and e entry to up to two outputs. Logcat goes through a simple formatter, gated
 * only by logcatEnable. The file output exists only after setFileEnableProperty has built its
 * destination, formatter and controller, and the controller then decides per entry whether the
 * file gets it. setGlobalTag and setStackOffset update whichever formatters exist, and tag and
 * depth set earlier are copied into the file formatter when it is built. A file name suffix set
 * before the destination exists is ignored.
 */
package com.getui.gtc.base.log;

import android.content.Context;

import com.getui.gtc.base.log.config.ConfigLogController;
import com.getui.gtc.base.log.file.EncryptedFileLogDestination;
import com.getui.gtc.base.log.formatter.DetailedLogFormatter;
import com.getui.gtc.base.log.formatter.SimpleLogFormatter;

import java.io.File;

// A log with two outputs: logcat through the simple formatter (while enabled), and the encrypted log file
// through the detailed formatter, which its config switch turns on (see ConfigLogController).
public class Logger {
    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 3;
    public static final int WARN = 4;
    public static final int ERROR = 5;
    // marks an entry for the file alone
    private static final int FILE_ONLY = 0x20;

    private final Context context;
    private final SimpleLogFormatter logcatFormatter = new SimpleLogFormatter();
    private String globalTag = "";
    private boolean logcatEnable = true;
    private EncryptedFileLogDestination fileDestination;
    private DetailedLogFormatter fileFormatter;
    private ConfigLogController fileController;

    public Logger(Context context) {
        this.context = context;
    }

    public void setGlobalTag(String tag) {
        globalTag = tag;
        logcatFormatter.tag = tag;
        if (fileFormatter != null) {
            fileFormatter.tag = tag;
        }
    }

    // Names the config property that turns the file log on, and reads the config again.
    public void setFileEnableProperty(String property) {
        // Without a context no file output can be built, so the call is ignored and entries keep
        // going to logcat only.
        if (context == null) {
            return;
        }
        // The file output is built once; later calls only reload the config, so the destination
        // and any suffix set on it are kept.
        if (fileController == null) {
            fileDestination = new EncryptedFileLogDestination(context);
            fileFormatter = new DetailedLogFormatter(context, fileDestination);
            fileFormatter.tag = globalTag;
            // This copies any offset already given through setStackOffset, so the order of the two
            // calls does not change the resulting depth.
            fileFormatter.stackDepth = logcatFormatter.stackDepth;
            fileController = new ConfigLogController(context, fileFormatter);
        }
        fileController.loadConfig(property);
    }

    public void setLogcatEnable(boolean enable) {
        logcatEnable = enable;
    }

    public void setLogFileNameSuffix(String suffix) {
        if (fileDestination != null) {
            // Each call appends again: suffixes "_a" then "_b" give the name plus "_a_b". The file
            // stays in the same folder; only its name changes.
            fileDestination.logFileName = fileDestination.logFileName + suffix;
            fileDestination.logFile = new File(fileDestination.logFile.getParentFile(), fileDestination.logFileName);
        }
    }

    // Callers that wrap this log add their own frames to the stack.
    public void setStackOffset(int offset) {
        // Offsets add up: two calls with 1 shift the depth by 2.
        logcatFormatter.stackDepth += offset;
        if (fileFormatter != null) {
            fileFormatter.stackDepth += offset;
        }
    }

    public void d(String message) {
        log(DEBUG, message, null);
    }

    public void w(String message) {
        log(WARN, message, null);
    }

    public void w(Throwable throwable) {
        log(WARN, null, throwable);
    }

    public void e(String message) {
        log(ERROR, message, null);
    }

    public void e(Throwable throwable) {
        log(ERROR, null, throwable);
    }

    public void e(String message, Throwable throwable) {
        log(ERROR, message, throwable);
    }

    // An entry for the log file only.
    public void filelog(int level, String tag, String message, Throwable throwable) {
        // The file-only mark is applied to both the check and the entry, and logcat is skipped
        // entirely.
        if (fileController != null && fileController.isLoggable(FILE_ONLY | level, tag)) {
            fileController.log(FILE_ONLY | level, tag, message, throwable);
        }
    }

    private void log(int level, String message, Throwable throwable) {
        if (logcatEnable) {
            logcatFormatter.log(level, globalTag, message, throwable);
        }
        // Regular entries also go to the file whenever the controller allows, whether or not
        // logcat is enabled.
        if (fileController != null && fileController.isLoggable(level, globalTag)) {
            fileController.log(level, globalTag, message, throwable);
        }
    }
}
