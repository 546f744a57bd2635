package com.meizu.cloud.pushsdk.tracking.emitter;

/**
 * Decides whether events may be sent to a host.
 */
public interface SecurityInspector {
    boolean isAllowed(String host);
}
