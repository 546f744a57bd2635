package com.getui.gtc.e;

import android.content.Context;

import com.getui.gtc.db.PreferenceStore;

/** The report tasks' values in the core's preference store: the cached records (7) and the last upload times (6, 15). */
public final class ReportStore extends PreferenceStore {
    public String records;
    public long recordsUploadedAt;
    public long appInfoUploadedAt;

    public ReportStore(Context context) {
        super(context);
        records = get(7);
        recordsUploadedAt = time(6);
        appInfoUploadedAt = time(15);
    }

    private long time(int id) {
        String value = get(id);
        return value == null ? 0L : Long.parseLong(value);
    }

    public boolean save(int id, String value) {
        return update(id, value);
    }

    public boolean save(int id, long value) {
        return update(id, String.valueOf(value));
    }

    /** Replaces the cached records. */
    public void setRecords(String records) {
        if (save(7, records)) {
            this.records = records;
        }
    }
}
