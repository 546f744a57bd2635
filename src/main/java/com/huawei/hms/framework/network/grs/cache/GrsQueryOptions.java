/*
 * Reads and writes text values in the context's "grs_query_options" preferences.
 */
package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;
import android.content.SharedPreferences;

/** The stored parameters that go with routing queries. */
public class GrsQueryOptions {
    private final SharedPreferences preferences;

    public GrsQueryOptions(Context context) {
        preferences = context.getSharedPreferences("grs_query_options", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so no failure is
        // reported.
        preferences.edit().putString(key, value).apply();
    }
}
