package com.getui.gtc.base.log;

/**
 * Decides whether a log entry is written, and writes it.
 */
public interface ILogController {

    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String content, Throwable tr);
}
