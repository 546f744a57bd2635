package com.getui.gtc.base.log;

// Turns an entry into a line for its destination.
public interface ILogFormatter {
    void log(int level, String tag, String message, Throwable throwable);
}
