package com.xiaomi.push;

import android.content.Context;

// Long values kept in the app's shared preferences, by file name and key.
public final class at {
    private static volatile at instance;
    private final Context context;

    private at(Context context) {
        this.context = context.getApplicationContext();
    }

    public static at a(Context context) {
        if (instance == null) {
            synchronized (at.class) {
                if (instance == null) {
                    instance = new at(context);
                }
            }
        }
        return instance;
    }

    public long a(String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public void a(String name, String key, long value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
