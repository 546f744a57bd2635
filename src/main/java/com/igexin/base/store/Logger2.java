package com.igexin.base.store;

// A line logger that can be switched off.
public interface Logger2 {

    void enableLog(boolean enabled);

    boolean isEnabled();

    void log(String line);
}
