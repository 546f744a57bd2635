package com.igexin.push.config;

import com.igexin.push.check.PrefStore;
import com.igexin.push.core.PushConfig;

// Keeps the last server config and address-config list, to apply again at the next start.
public final class ConfigManager {

    public static final String CONFIG = "server_config";
    public static final String IDC_CONFIG = "idc_config";

    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void saveConfig(String json) {
        PushConfig.rawConfig = json;
        PrefStore.put(PushConfig.appContext, CONFIG, json);
    }

    public void saveIdcConfig(String json) {
        PrefStore.put(PushConfig.appContext, IDC_CONFIG, json);
    }

    // Applies the saved config, if any.
    public void load() {
        String json = (String) PrefStore.get(PushConfig.appContext, CONFIG, null);
        if (json != null) {
            ConfigApplier.apply(json, false);
        }
    }
}
