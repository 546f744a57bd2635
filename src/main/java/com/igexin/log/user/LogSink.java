package com.igexin.log.user;

import com.igexin.sdk.IUserLoggerInterface;

// Where the push service's log lines go: the app's logger once it is set.
public interface LogSink {

    void log(String line);

    void append(String line);

    void flush();

    void setLogger(IUserLoggerInterface logger);
}
