/*
 * Groups log entries into lists keyed by their log type as text. On upload it turns every entry
 * into a JSON line and posts them all together through the stats file manager. The map is handed
 * in by setEntries, and until then both adding and uploading do nothing.
 */
package com.xiaomi.analytics.cache;

import android.content.Context;

import com.xiaomi.analytics.model.LogEntry;
import com.xiaomi.push.StatsFileManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Keeps the error entries in lists by log type and uploads them, each as a JSON line.
public class ErrorReporter implements LogStore {
    private final Context context;
    /**
     * Null until setEntries runs, and it holds the caller's own map.
     */
    private HashMap<String, ArrayList<LogEntry>> entries;

    public ErrorReporter(Context context) {
        this.context = context;
    }

    public void setEntries(HashMap<String, ArrayList<LogEntry>> entries) {
        this.entries = entries;
    }

    @Override
    public synchronized void addEntry(LogEntry entry) {
        if (entries == null || entry == null) {
            return;
        }
        // Entries of the same log type share one list, so a type of 3 goes under the key "3".
        String key = String.valueOf(entry.logType);
        ArrayList<LogEntry> list = entries.get(key);
        if (list == null) {
            list = new ArrayList<>();
            entries.put(key, list);
        }
        list.add(entry);
    }

    // Sends all entries; they stay queued when the upload fails.
    @Override
    public synchronized void upload() {
        if (entries == null) {
            return;
        }
        List<String> lines = new ArrayList<>();
        for (ArrayList<LogEntry> list : entries.values()) {
            for (LogEntry entry : list) {
                lines.add(entry.toJsonString());
            }
        }
        if (StatsFileManager.uploadRecords(context, lines)) {
            entries.clear();
        }
    }
}
