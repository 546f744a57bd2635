package com.getui.gtc.db;

import android.content.Context;
import android.content.SharedPreferences;

/** The core's values kept by number in its preferences: the client id (4) and the generated id (9). */
public class PreferenceStore {
    private final SharedPreferences preferences;
    public String clientId;
    public String generatedId;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("gtc_store", Context.MODE_PRIVATE);
        clientId = get(4);
        generatedId = get(9);
    }

    protected final String get(int id) {
        return preferences.getString(String.valueOf(id), null);
    }

    /** Saves the value under its number; false when it could not be written. */
    public final boolean update(int id, String value) {
        return preferences.edit().putString(String.valueOf(id), value).commit();
    }
}
