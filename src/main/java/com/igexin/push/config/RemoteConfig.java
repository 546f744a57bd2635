package com.igexin.push.config;

// Settings the server sends.
public final class RemoteConfig {

    // how often the polling timer checks the connection
    public static volatile long pollingInterval = 604800000L;

    private RemoteConfig() {
    }
}
