package com.huawei.hms.base.log;

import android.content.Context;

/** Where log lines go; sinks can be chained. */
public interface LogSink {
    void init(Context context, String name);

    void println(String formatted, int level, String subTag, String message);
}
