/*
 * Process-wide volatile fields with no locking, so each single read or write is atomic but a group
 * of them is not changed together; ConfigApplier sets heartbeatInterval, and SilentTimeManager
 * saves it and reportInterval.
 */
package com.igexin.push.config;

// The push client's switches and intervals that app commands and the server config set.
public final class SdkConfig {

    public static final String tag = "PushSdk";
    /**
     * Expands to "PushSdk|".
     */
    public static final String logTag = tag + "|";

    public static volatile boolean dataSyncEnabled = true;
    public static volatile boolean uriFeedbackEnabled = true;
    public static volatile boolean silentTimeEnabled = true;
    public static volatile boolean eventReportEnabled = true;
    public static volatile boolean silentEnabled = false;
    public static volatile boolean heartbeatConfigEnabled = true;
    public static volatile boolean filterEnabled = true;
    public static volatile long reportInterval;
    public static volatile long heartbeatInterval;
    public static volatile long alarmInterval;
    public static volatile int maxRetryCount = 3;

    private SdkConfig() {
    }
}
