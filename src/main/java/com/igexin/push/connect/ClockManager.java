package com.igexin.push.connect;

import com.igexin.push.core.PushConfig;

// Paces the reconnects of the push connection with its retry policy.
public final class ClockManager {

    public volatile boolean enabled = true;
    public volatile RetryPolicy policy = new BackoffPolicy();

    // Starts the backoff over.
    public void reset() {
        PushConfig.reconnectDelay = 0L;
    }

    // A read that failed in the known way: the session is dropped and retried.
    public void handleReadError() {
        com.igexin.net.session.ConnectionManager.getInstance().notifyError();
    }

    public static final class Holder {
        private static final ClockManager INSTANCE = new ClockManager();

        public static ClockManager getInstance() {
            return INSTANCE;
        }
    }
}
