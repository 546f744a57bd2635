package com.huawei.hms.framework.common.hianalytics;

import java.util.LinkedHashMap;

/** Collects report fields as text, in the order they were put. */
public class LinkedHashMapPack {
    private final LinkedHashMap<String, String> map = new LinkedHashMap<>();

    public LinkedHashMapPack put(String key, Object value) {
        if (value != null) {
            map.put(key, String.valueOf(value));
        }
        return this;
    }

    public LinkedHashMap<String, String> getAll() {
        return map;
    }
}
