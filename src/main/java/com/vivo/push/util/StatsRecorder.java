package com.vivo.push.util;

import java.util.HashMap;
import java.util.Map;

/** Records the values that the push host's stats commands carry, by name. */
public final class StatsRecorder {
    private static final StatsRecorder INSTANCE = new StatsRecorder();

    private final Map<String, Integer> values = new HashMap<>();

    public static StatsRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void record(String key, int value) {
        values.put(key, value);
    }

    public synchronized Integer get(String key) {
        return values.get(key);
    }
}
