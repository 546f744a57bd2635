package com.huawei.updatesdk.service.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.updatesdk.framework.app.context.ApplicationWrapper;

/** The update SDK's stored values, in the app's preferences. */
public final class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return ApplicationWrapper.getInstance().getContext()
            .getSharedPreferences("updatesdk_cache", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences().getString(key, null);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
