/*
 * Writes debug and error lines to logcat under the one tag "PushLogger", with no level filtering.
 */
package com.heytap.mcssdk.utils;

import android.util.Log;

/** The channel's log. */
public class PushLogger {
    private static final String TAG = "PushLogger";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
