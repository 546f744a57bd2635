package com.getui.gtc.base.log;

/**
 * Where formatted log lines go.
 */
public interface ILogDestination {

    void log(int priority, String tag, String message);
}
