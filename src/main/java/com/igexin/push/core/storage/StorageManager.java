package com.igexin.push.core.storage;

import com.igexin.push.check.PrefStore;
import com.igexin.push.core.PushConfig;

// The client's session and id state, and the address-probing caches (JSON), kept across runs.
public final class StorageManager {

    public static final String TAG = "StorageManager|";
    public static final String STATE_PRIMARY = "xfr_state_primary";
    public static final String STATE_SECONDARY = "xfr_state_secondary";
    public static final String CONFIG_PRIMARY = "xfr_config_primary";
    public static final String CONFIG_SECONDARY = "xfr_config_secondary";
    public static final String SESSION_ID = "session_id";

    private static final StorageManager INSTANCE = new StorageManager();

    public static StorageManager getInstance() {
        return INSTANCE;
    }

    // Saves the value once the app's context is known.
    static void put(String key, Object value) {
        if (PushConfig.appContext != null) {
            PrefStore.put(PushConfig.appContext, key, value);
        }
    }

    public static String get(String key) {
        return PushConfig.appContext == null ? null : (String) PrefStore.get(PushConfig.appContext, key, null);
    }

    // Drops the session: the server starts a new one at the next login.
    public static void reset() {
        PushConfig.sessionId = null;
        PushConfig.sessionValid = false;
        PushConfig.loggedIn = false;
    }

    public void saveSessionId(String sessionId) {
        PushConfig.sessionId = sessionId;
        put(SESSION_ID, sessionId);
    }

    // Saves the client's state.
    public void commit() {
        PushDbStore.getInstance().saveAll();
    }

    public void updateClientId(String clientId) {
        PushDbStore.getInstance().setClientId(clientId);
    }

    public void putState(String json, boolean secondary) {
        if (secondary) {
            PushConfig.secondaryChannel = json;
        } else {
            PushConfig.primaryChannel = json;
        }
        put(secondary ? STATE_SECONDARY : STATE_PRIMARY, json);
    }

    public void putConfig(String json, boolean secondary) {
        put(secondary ? CONFIG_SECONDARY : CONFIG_PRIMARY, json);
    }
}
