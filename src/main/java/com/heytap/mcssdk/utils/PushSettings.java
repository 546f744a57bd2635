/*
 * Keeps one process-wide flag recording whether the default notification channel has been made; it
 * starts false in each new process.
 */
package com.heytap.mcssdk.utils;

/** The channel's settings for this process. */
public class PushSettings {
    private static final PushSettings INSTANCE = new PushSettings();

    private volatile boolean defaultChannelCreated;

    public static PushSettings getInstance() {
        return INSTANCE;
    }

    public boolean hasDefaultChannelCreated() {
        return defaultChannelCreated;
    }

    public void setDefaultChannelCreated(boolean created) {
        defaultChannelCreated = created;
    }
}
