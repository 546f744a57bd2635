/*
 * Keeps the listeners in a copy-on-write list, so registering or unregistering during
 * notifyChanged does not disturb a loop already running. That loop goes over the list as it was
 * when it began.
 */
package com.getui.gtc.dyc;

import com.getui.gtc.dyc.api.ConfigListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The listeners told when a config space is saved. */
public final class ConfigRegistry {
    private static final ConfigRegistry INSTANCE = new ConfigRegistry();
    private final List<ConfigListener> listeners = new CopyOnWriteArrayList<>();

    public static ConfigRegistry getInstance() {
        return INSTANCE;
    }

    public void register(ConfigListener listener) {
        // Null listeners and listeners already registered (by equals) are ignored, so each is told
        // once per save.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(ConfigListener listener) {
        listeners.remove(listener);
    }

    void notifyChanged(String configId, Map<String, String> config) {
        for (ConfigListener listener : listeners) {
            // An exception from a listener propagates out of this loop, and the listeners after it
            // are not called for that change.
            listener.onConfigChanged(configId, config);
        }
    }
}
