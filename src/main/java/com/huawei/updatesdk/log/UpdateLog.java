/*
 * Writes error, info and warning messages to the Android log under the caller's tag, with a fixed
 * prefix placed in front of that tag.
 */
package com.huawei.updatesdk.log;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class UpdateLog
{
    public static void logError(final String tag, final String message) {
        Log.e(StringDecoder.decode("").intern() + tag, message);
    }
    
    public static void logInfo(final String tag, final String message) {
        Log.i(StringDecoder.decode("").intern() + tag, message);
    }
    
    public static void logWarn(final String tag, final String message) {
        Log.w(StringDecoder.decode("").intern() + tag, message);
    }
}
