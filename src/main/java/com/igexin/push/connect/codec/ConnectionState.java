package com.igexin.push.connect.codec;

// The push connection's login state and the index of its current retry; -1 when none.
public final class ConnectionState {

    public static volatile int state = -1;
    public static volatile int retryIndex = -1;

    private ConnectionState() {
    }
}
