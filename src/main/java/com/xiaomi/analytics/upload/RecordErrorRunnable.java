/*
 * Carries one error entry to the stats manager's reportError when run, so queuing happens on
 * whichever thread runs it.
 */
package com.xiaomi.analytics.upload;

import com.xiaomi.analytics.model.ErrorEntry;

// Queues one error entry.
final class RecordErrorRunnable implements Runnable {
    private final StatsManager manager;
    private final ErrorEntry entry;

    RecordErrorRunnable(StatsManager manager, ErrorEntry entry) {
        this.manager = manager;
        this.entry = entry;
    }

    @Override
    public void run() {
        StatsManager.reportError(manager, entry);
    }
}
