package com.getui.gtc.dyc;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dyc.api.SdkConfig;
import com.getui.gtc.dyc.util.log.DycLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** The config spaces, each a string map kept as JSON in the core's preferences under its id (an app id or a name). */
public final class ConfigStore {
    private static final ConfigStore INSTANCE = new ConfigStore();

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences preferences() {
        return GtcProvider.context().getSharedPreferences("gtc_configs", Context.MODE_PRIVATE);
    }

    public Map<String, Map<String, String>> getAllConfigs() {
        Map<String, Map<String, String>> all = new HashMap<>();
        for (String configId : preferences().getAll().keySet()) {
            all.put(configId, getConfigByName(configId));
        }
        return all;
    }

    public Map<String, String> getConfig(SdkConfig sdkConfig) {
        return getConfigByName(sdkConfig.getAppId());
    }

    /** The space's config, or null when none is saved. */
    public Map<String, String> getConfigByName(String configId) {
        String json = preferences().getString(configId, null);
        if (json == null) {
            return null;
        }
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            DycLogger.logError(e.toString());
            return null;
        }
    }

    /** A config's string map from its JSON form (as saved here and as the config server replies). */
    public static Map<String, String> toMap(JSONObject object) throws JSONException {
        Map<String, String> config = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            config.put(key, object.getString(key));
        }
        return config;
    }

    /** Saves the space's config and tells the listeners. */
    public void saveConfig(String configId, Map<String, String> config) {
        preferences().edit().putString(configId, new JSONObject(config).toString()).apply();
        ConfigRegistry.getInstance().notifyChanged(configId, config);
    }
}
