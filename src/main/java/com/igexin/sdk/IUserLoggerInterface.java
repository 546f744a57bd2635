package com.igexin.sdk;

// The app's logger for the push client's log lines.
public interface IUserLoggerInterface {

    void log(String line);
}
