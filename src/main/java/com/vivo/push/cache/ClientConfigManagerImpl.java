package com.vivo.push.cache;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's push settings, kept in its preferences: whether push is on, and the debug level. */
public final class ClientConfigManagerImpl {
    public static final String PREFERENCES = "push_client_config";
    public static final String KEY_ENABLE_PUSH = "enable_push";
    public static final String KEY_DEBUG_LEVEL = "debug_level";

    private static ClientConfigManagerImpl instance;

    private final Context context;
    private final SharedPreferences preferences;

    private ClientConfigManagerImpl(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized ClientConfigManagerImpl getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new ClientConfigManagerImpl(appContext);
        }
        return instance;
    }

    public boolean isEnablePush() {
        return preferences.getBoolean(KEY_ENABLE_PUSH, true);
    }

    public boolean isDebug() {
        return preferences.getInt(KEY_DEBUG_LEVEL, 0) > 0;
    }

    /** Keeps the debug level the app set, and tells whether it means debug mode. */
    public boolean isDebug(int level) {
        preferences.edit().putInt(KEY_DEBUG_LEVEL, level).apply();
        return level > 0;
    }

    public void clearPush() {
        preferences.edit().clear().apply();
    }
}
