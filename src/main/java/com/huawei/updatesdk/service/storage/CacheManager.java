/*
 * Keeps the update SDK's cached strings and long times in two private preference files of the
 * wrapped application context, so one key can name both a value and a time without clashing. Each
 * call looks its file up again through ApplicationWrapper, so the wrapper's context must be set
 * before any call.
 */
package com.huawei.updatesdk.service.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.updatesdk.framework.app.context.ApplicationWrapper;

/** The update SDK's stored values and times, in the app's preferences (times apart from values). */
public final class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return ApplicationWrapper.getInstance().getContext()
            .getSharedPreferences("updatesdk_cache", Context.MODE_PRIVATE);
    }

    private SharedPreferences times() {
        return ApplicationWrapper.getInstance().getContext()
            .getSharedPreferences("updatesdk_cache_times", Context.MODE_PRIVATE);
    }

    public long getLong(String key) {
        // A key never written reads as 0.
        return times().getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        // apply updates memory at once and disk in the background, so a read right after already
        // sees the value.
        times().edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as null.
        return preferences().getString(key, null);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
