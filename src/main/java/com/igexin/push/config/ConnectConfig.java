package com.igexin.push.config;

// Settings of the push connection.
public final class ConnectConfig {

    // seconds to wait for a reply to a request; 0 for the default
    public static volatile int responseTimeout;

    private ConnectConfig() {
    }
}
