/*
 * Carries one stat entry to the stats manager's reportStat when run, so queuing happens on
 * whichever thread runs it.
 */
package com.xiaomi.analytics.upload;

import com.xiaomi.analytics.model.StatEntry;

// Queues one stat entry.
final class RecordStatRunnable implements Runnable {
    private final StatsManager manager;
    private final StatEntry entry;

    RecordStatRunnable(StatsManager manager, StatEntry entry) {
        this.manager = manager;
        this.entry = entry;
    }

    @Override
    public void run() {
        StatsManager.reportStat(manager, entry);
    }
}
