/*
 * Gathers one event's fields as text values in insertion order; every put returns the same object
 * so calls can be chained.
 */
package com.huawei.hms.framework.common.hianalytics;

import java.util.LinkedHashMap;

/** The fields of one analytics event, in the order they were put. */
public class HianalyticsBaseData {
    private final LinkedHashMap<String, String> data = new LinkedHashMap<>();

    public HianalyticsBaseData put(String key, String value) {
        data.put(key, value);
        return this;
    }

    public HianalyticsBaseData put(String key, long value) {
        // A long is stored as its decimal text, so 42 becomes "42".
        data.put(key, String.valueOf(value));
        return this;
    }

    /**
     * A null map is ignored; a key already present takes the new value but keeps its first
     * position.
     */
    public HianalyticsBaseData put(LinkedHashMap<String, String> map) {
        if (map != null) {
            data.putAll(map);
        }
        return this;
    }

    /**
     * Returns the live map, so later puts show up in it.
     */
    public LinkedHashMap<String, String> get() {
        return data;
    }
}
