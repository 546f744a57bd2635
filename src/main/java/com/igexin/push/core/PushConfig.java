package com.igexin.push.core;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

// The push client's runtime state.
public final class PushConfig {

    public static Context appContext;
    public static String sdkVersion = "1.0.0";

    // the debug log window
    public static boolean DEBUG_ENABLED;
    public static long DEBUG_UNTIL;

    // keys
    public static String aesKey;
    public static String fileKey;
    public static String altKeySeed;
    public static String wrapKey;
    public static byte[] symmetricKey;
    public static byte[] xorMask;

    // the id files
    public static String dataFilePath;
    public static String secondaryFilePath;
    public static String recordTag;
    public static long recordNumber;
    public static String primaryId;
    public static String secondaryId;
    public static String secondaryData;
    public static long lastRecordTime;

    public static final AtomicBoolean executorReady = new AtomicBoolean(false);

    private PushConfig() {
    }
}
