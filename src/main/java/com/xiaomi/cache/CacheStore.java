package com.xiaomi.cache;

import com.xiaomi.analytics.cache.LogStore;
import com.xiaomi.analytics.model.LogEntry;

import java.util.HashMap;

// A log store that buckets its entries, writes the buckets to files and uploads the saved files.
public interface CacheStore extends LogStore {
    void flushToFiles();

    void uploadSavedFiles();

    void setBuckets(HashMap<String, HashMap<String, LogEntry>> buckets);

    @Override
    default void upload() {
        flushToFiles();
        uploadSavedFiles();
    }
}
