package com.xiaomi.analytics.cache;

import com.xiaomi.analytics.model.LogEntry;

// A store of log entries that uploads them on demand.
public interface LogStore {
    void addEntry(LogEntry entry);

    void upload();
}
