/*
 * Opens a private shared preferences file by name and can wipe all of its entries.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.SharedPreferences;

/** A named preferences file of the push channel. */
public final class PreferenceStore {
    private SharedPreferences preferences;

    /**
     * Must run before clear, because clear works on the preferences that this call opens.
     */
    public void init(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
