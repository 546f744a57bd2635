package com.meizu.cloud.pushsdk.logging;

/**
 * A logger that keeps its lines in files under a directory.
 */
public interface Logger {

    void setLogDir(String logDir);

    void debug(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message);

    void error(String tag, String message, Throwable throwable);

    void flush(boolean async);

    void setDebugEnabled(boolean debugEnabled);

    boolean isDebugEnabled();
}
