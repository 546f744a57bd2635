package com.igexin.push.config;

// Switches of the push client that its server config sets.
public final class ConfigFlags {

    public static volatile boolean recordTimeEnabled = false;

    private ConfigFlags() {
    }
}
