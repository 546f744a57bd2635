package com.meizu.cloud.pushsdk.tracking.utils;

/**
 * How much the tracker logs: VERBOSE logs each event.
 */
public enum LogLevel {
    OFF,
    VERBOSE
}
