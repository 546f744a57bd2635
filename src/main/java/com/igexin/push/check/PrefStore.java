package com.igexin.push.check;

import android.content.Context;

import com.igexin.base.api.SharedPreferencesManager;

// The push client's preference file of the app, read and written by value type.
public final class PrefStore {

    private static final String NAME = "push_prefs";

    private PrefStore() {
    }

    public static Object get(Context context, String key, Object def) {
        return SharedPreferencesManager.get(NAME).getParam(key, def);
    }

    // Whether anything was saved yet.
    public static boolean isInitialized(Context context) {
        return context != null && !SharedPreferencesManager.get(NAME).isEmpty();
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferencesManager.get(NAME).saveParam(key, value);
    }
}
