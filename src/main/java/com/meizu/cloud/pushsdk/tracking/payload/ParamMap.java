package com.meizu.cloud.pushsdk.tracking.payload;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Named values sent as one JSON object; maps among the values become nested objects.
 */
public class ParamMap {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void add(String key, Object value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return new JSONObject(values).toString();
    }
}
