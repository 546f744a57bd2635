package com.igexin.push.probe;

// Settings of server-address probing.
public final class XfrConfig {

    // the session kind: sockets on mobile data, on Wi-Fi the other one
    public static final class Channel {
        public static final int TCP = 1;
        public static final int UDP = 2;

        private Channel() {
        }
    }

    // a probe's outcome
    public static final class Result {
        public static final int FAILURE = 0;
        public static final int SUCCESS = 1;

        private Result() {
        }
    }

    // how often the probes run again
    public static volatile long heartbeatInterval = 1_800_000L;
    // how long a measured address stays good
    public static volatile long cacheExpiry = 3_600_000L;
    // how long the saved probe results are used before probing again
    public static volatile long timeout = 7_200_000L;

    private XfrConfig() {
    }
}
