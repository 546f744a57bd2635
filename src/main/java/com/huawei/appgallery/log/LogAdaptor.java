package com.huawei.appgallery.log;

/** Base of a module's logger: the module's tag and its lowest level that is written. */
public class LogAdaptor {
    private final String tag;
    private final int level;

    public LogAdaptor(String tag, int level) {
        this.tag = tag;
        this.level = level;
    }
}
