package com.igexin.push.core.store;

import com.igexin.push.check.PrefStore;
import com.igexin.push.core.PushConfig;

// Flags and times the push client keeps across runs, in its preference file.
public final class FileStore {

    private static final FileStore INSTANCE = new FileStore();

    public static FileStore getInstance() {
        return INSTANCE;
    }

    // The stored flag; the first default (false if none) when absent.
    public boolean getBoolean(String key, boolean... defaults) {
        return (Boolean) PrefStore.get(PushConfig.appContext, key, defaults.length > 0 && defaults[0]);
    }

    // The stored time; 0 when absent.
    public long getLong(String key) {
        return (Long) PrefStore.get(PushConfig.appContext, key, 0L);
    }

    public void put2(String key, Object value) {
        PrefStore.put(PushConfig.appContext, key, value);
    }

    public void putString(String key, String value) {
        PrefStore.put(PushConfig.appContext, key, value);
    }
}
