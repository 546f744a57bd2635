package com.getui.gtc.dim;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The device-info values and intervals that config gives, by api and key; looked up by key. */
public final class DimManager {
    private static final DimManager INSTANCE = new DimManager();
    private final Map<String, Map<String, String>> values = new ConcurrentHashMap<>();

    private DimManager() {
    }

    public static DimManager getInstance() {
        return INSTANCE;
    }

    public void set(String api, String key, String value) {
        Map<String, String> apiValues = values.get(api);
        if (apiValues == null) {
            synchronized (values) {
                apiValues = values.get(api);
                if (apiValues == null) {
                    apiValues = new ConcurrentHashMap<>();
                    values.put(api, apiValues);
                }
            }
        }
        apiValues.put(key, value);
    }

    /** The value set under the request's key (under any api), or null. */
    public Object get(DimRequest request) {
        for (Map<String, String> apiValues : values.values()) {
            String value = apiValues.get(request.key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }
}
