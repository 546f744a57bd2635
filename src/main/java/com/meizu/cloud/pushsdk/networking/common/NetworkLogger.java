/*
 * Sends network-layer log lines to DebugLogger at debug level, all under the one tag Networking.
 */
package com.meizu.cloud.pushsdk.networking.common;

import com.meizu.cloud.pushinternal.DebugLogger;

/**
 * The network layer's log.
 */
public class NetworkLogger {
    private static final String TAG = "Networking";

    public static void log(String message) {
        DebugLogger.d(TAG, message);
    }
}
