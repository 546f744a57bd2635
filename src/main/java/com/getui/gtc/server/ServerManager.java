package com.getui.gtc.server;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gtc.base.GtcProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The servers of each kind (config, backup, report...): the built-in list, the one in use, the next one
 * when it fails, and the one last confirmed to work, which is kept and tried first after a restart.
 */
public final class ServerManager {
    private static final Map<String, List<String>> servers = new HashMap<>();
    private static final Map<String, Integer> current = new HashMap<>();

    private ServerManager() {
    }

    public static synchronized void addBuildInServerMap(Map<String, List<String>> serverMap) {
        for (Map.Entry<String, List<String>> entry : serverMap.entrySet()) {
            servers.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            current.put(entry.getKey(), 0);
        }
    }

    /** Puts the server last confirmed for each kind first. */
    public static synchronized void updateConfigServerMap() {
        SharedPreferences confirmed = preferences();
        for (Map.Entry<String, List<String>> entry : servers.entrySet()) {
            String url = confirmed.getString(entry.getKey(), null);
            if (url != null && entry.getValue().remove(url)) {
                entry.getValue().add(0, url);
            }
            current.put(entry.getKey(), 0);
        }
    }

    /** The server in use for the kind, or null when it has none. */
    public static synchronized String getServer(String key) {
        List<String> list = servers.get(key);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(current.get(key));
    }

    /** Moves on from the failed server to the next one; false when there is none left. */
    public static synchronized boolean switchServer(String key, String failedUrl) {
        List<String> list = servers.get(key);
        if (list == null || failedUrl == null || !failedUrl.equals(getServer(key))) {
            return false;
        }
        int next = current.get(key) + 1;
        if (next >= list.size()) {
            return false;
        }
        current.put(key, next);
        return true;
    }

    /** Keeps the server that answered, to be tried first next time. */
    public static synchronized void confirmServer(String key, String url) {
        preferences().edit().putString(key, url).apply();
    }

    private static SharedPreferences preferences() {
        return GtcProvider.context().getSharedPreferences("gtc_servers", Context.MODE_PRIVATE);
    }
}
