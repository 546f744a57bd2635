package com.getui.gtc.base.log.file;

import android.util.Log;

import com.getui.gtc.base.log.ILogDestination;

/**
 * Writes log lines to logcat. Levels 1 to 5 are verbose, debug, info, warn and error.
 */
public final class DefaultDestination implements ILogDestination {

    @Override
    public void log(int priority, String tag, String message) {
        int level = priority < 1 ? Log.VERBOSE : Math.min(priority + 1, Log.ERROR);
        Log.println(level, tag, message);
    }
}
