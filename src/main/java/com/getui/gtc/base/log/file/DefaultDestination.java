package com.getui.gtc.base.log.file;

import android.util.Log;

import com.getui.gtc.base.log.ILogDestination;

// Writes lines to logcat; levels 1 to 5 are verbose, debug, info, warn and error.
public final class DefaultDestination implements ILogDestination {

    @Override
    public void log(int level, String tag, String message) {
        int priority = level >= 1 && level <= 5 ? level + 1 : Log.INFO;
        Log.println(priority, tag, message);
    }
}
