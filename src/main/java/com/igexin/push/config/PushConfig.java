package com.igexin.push.config;

// The push client's settings from its server config.
public final class PushConfig {

    // comma-separated lists for the environment checks
    public static volatile String packageCheckList = "";
    public static volatile String propertyCheckList = "";
    public static volatile String prefixList = "";
    public static volatile String keywordList = "";
    public static volatile String brandSdkRanges = "";
    public static volatile String deviceRules = "";
    // quiet hours: start hour and length in hours (0: none)
    public static volatile int silentStartHour;
    public static volatile int silentDuration;
    public static volatile long expireTime;
    public static volatile int maxRetryCount = 3;
    public static volatile int largePacketSize = 4096;
    public static volatile int maxHttpDataKb = 512;

    private PushConfig() {
    }
}
