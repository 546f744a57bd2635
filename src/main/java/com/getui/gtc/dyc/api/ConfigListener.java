package com.getui.gtc.dyc.api;

import java.util.Map;

// Told when a config space is saved.
public interface ConfigListener {
    void onConfigChanged(String configId, Map<String, String> config);
}
