package com.getui.gtc.base.log;

// Decides which entries are logged and hands them on.
public interface ILogController {
    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message, Throwable throwable);
}
