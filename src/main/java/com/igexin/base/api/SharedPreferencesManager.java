/*
 * Caches one manager per preference file name in a static map, so every caller of a name shares
 * one SharedPreferences. get is synchronized to keep its look-up-then-put atomic. Values go in and
 * out by their boxed runtime type: Integer, Long, Boolean and Float use the typed getters and
 * setters, and anything else is stored as its string form.
 */
package com.igexin.base.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.base.util.InvokeUtil;

import java.util.HashMap;
import java.util.Map;

// One named preference file of the running application, read and written by value type.
public final class SharedPreferencesManager {

    private static final Map<String, SharedPreferencesManager> INSTANCES = new HashMap<>();

    private final SharedPreferences prefs;

    private SharedPreferencesManager(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static synchronized SharedPreferencesManager get(String name) {
        SharedPreferencesManager manager = INSTANCES.get(name);
        if (manager == null) {
            // If reflection finds no application, the getSharedPreferences call throws a
            // NullPointerException and nothing is cached, so a later call tries again.
            Context context = InvokeUtil.findAppContext();
            manager = new SharedPreferencesManager(context.getSharedPreferences(name, Context.MODE_PRIVATE));
            INSTANCES.put(name, manager);
        }
        return manager;
    }

    public boolean isEmpty() {
        return prefs.getAll().isEmpty();
    }

    // The stored value of the default's type, or the default when the key is absent.
    public Object getParam(String key, Object def) {
        // An absent key returns the default object itself, even null.
        if (!prefs.contains(key)) {
            return def;
        }
        // The default's type picks the getter, so it must match the stored type; an int read with
        // a Long default throws ClassCastException.
        if (def instanceof Integer) {
            return prefs.getInt(key, (Integer) def);
        }
        if (def instanceof Long) {
            return prefs.getLong(key, (Long) def);
        }
        if (def instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) def);
        }
        if (def instanceof Float) {
            return prefs.getFloat(key, (Float) def);
        }
        // Any other default, e.g. a String, reads the key as a string.
        return prefs.getString(key, def == null ? null : def.toString());
    }

    public void saveParam(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other objects are saved by toString, e.g. Double 2.5 as "2.5", and read back only as
            // a string; a null value removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
