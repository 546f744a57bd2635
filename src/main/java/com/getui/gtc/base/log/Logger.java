package com.getui.gtc.base.log;

import android.content.Context;

import com.getui.gtc.base.log.config.ConfigLogController;
import com.getui.gtc.base.log.file.EncryptedFileLogDestination;
import com.getui.gtc.base.log.formatter.DetailedLogFormatter;
import com.getui.gtc.base.log.formatter.SimpleLogFormatter;

import java.io.File;

/**
 * A logger with two outputs: logcat (through {@link SimpleLogFormatter}) while enabled, and the
 * encrypted log file (through {@link DetailedLogFormatter}) while {@link ConfigLogController}'s
 * config property is on. The high nibble of a priority picks the output (0: both, 0x20: the file
 * only), the low nibble is the level (1 verbose to 5 error).
 */
public class Logger {

    public static final int DEBUG = 2;
    public static final int WARN = 4;
    public static final int ERROR = 5;
    private static final int FILE_ONLY = 0x20;

    private final SimpleLogFormatter logcatFormatter;
    private final DetailedLogFormatter fileFormatter;
    private final EncryptedFileLogDestination fileDestination;
    private final ConfigLogController fileController;
    private boolean logcatEnable = true;

    public Logger(Context context) {
        logcatFormatter = new SimpleLogFormatter();
        fileDestination = new EncryptedFileLogDestination(context);
        fileFormatter = new DetailedLogFormatter(context, fileDestination);
        fileController = new ConfigLogController(context, fileFormatter);
    }

    public void setGlobalTag(String tag) {
        logcatFormatter.tag = tag;
        fileFormatter.tag = tag;
    }

    public void setFileEnableProperty(String property) {
        fileController.loadConfig(property);
    }

    public void setLogcatEnable(boolean enable) {
        logcatEnable = enable;
    }

    public void setLogFileNameSuffix(String suffix) {
        fileDestination.logFileName = fileDestination.logFileName + suffix;
        fileDestination.logFile = new File(fileDestination.logFile.getParentFile(), fileDestination.logFileName);
    }

    public void setStackOffset(int offset) {
        logcatFormatter.stackDepth += offset;
        fileFormatter.stackDepth += offset;
    }

    public void d(String msg) {
        println(DEBUG, null, msg, null);
    }

    public void w(String msg) {
        println(WARN, null, msg, null);
    }

    public void w(Throwable t) {
        println(WARN, null, null, t);
    }

    public void e(String msg) {
        println(ERROR, null, msg, null);
    }

    public void e(Throwable t) {
        println(ERROR, null, null, t);
    }

    public void e(String msg, Throwable t) {
        println(ERROR, null, msg, t);
    }

    public void filelog(int level, String tag, String msg, Throwable t) {
        println(FILE_ONLY | level, tag, msg, t);
    }

    private void println(int priority, String tag, String msg, Throwable t) {
        if (logcatEnable && (priority & 0xf0) != FILE_ONLY) {
            logcatFormatter.log(priority & 0xf, tag, msg, t);
        }
        if (fileController.isLoggable(priority, tag)) {
            fileController.log(priority, tag, msg, t);
        }
    }
}
