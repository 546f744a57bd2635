package com.getui.gtc.e;

import android.content.Context;

import com.getui.gtc.db.PreferenceStore;

/** The report tasks' values in the core's preference store: the cached records (7) and the last upload times (6, 15). */
public final class d extends PreferenceStore {
    public String a_4;
    public long b;
    public long j;

    public d(Context context) {
        super(context);
        a_4 = get(7);
        b = time(6);
        j = time(15);
    }

    private long time(int id) {
        String value = get(id);
        return value == null ? 0L : Long.parseLong(value);
    }

    public boolean a(int id, String value) {
        return update(id, value);
    }

    public boolean a(int id, long value) {
        return update(id, String.valueOf(value));
    }

    /** Replaces the cached records. */
    public void d(String records) {
        if (a(7, records)) {
            a_4 = records;
        }
    }
}
