/*
 * Keeps one process-wide instance bound to the application context. It reads or writes long values
 * in a private preferences file that each call picks by name.
 */
package com.xiaomi.push;

import android.content.Context;

// Long values kept in the app's shared preferences, by file name and key.
public final class LongPrefs {
    private static volatile LongPrefs instance;
    private final Context context;

    private LongPrefs(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LongPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (LongPrefs.class) {
                if (instance == null) {
                    // Only the first caller's context is used, and later contexts are ignored.
                    instance = new LongPrefs(context);
                }
            }
        }
        return instance;
    }

    public long get(String name, String key) {
        // A missing key reads as 0.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public void put(String name, String key, long value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
