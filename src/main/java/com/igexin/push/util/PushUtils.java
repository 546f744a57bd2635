package com.igexin.push.util;

// Switches of the push session.
public final class PushUtils {

    // when set, sent requests get no reply window
    public static volatile boolean timeoutCheckDisabled;

    private PushUtils() {
    }

    public static boolean isTimeoutCheckDisabled() {
        return timeoutCheckDisabled;
    }
}
