/*
 * Merges two JSON objects, each holding a string array under one fixed key, into a single object
 * whose array is the union of both.
 */
package com.huawei.hms.framework.network.grs.request;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayMerger {
    public static String merge(String first, String second) throws JSONException {
        // first must be non-null, since equals is called on it. Equal inputs, two empty strings
        // included, come back without parsing.
        if (first.equals(second)) {
            return first;
        }
        return mergeJsonArrays(first, second);
    }

    private static String mergeJsonArrays(String first, String second) throws JSONException {
        Set<String> values = new HashSet<>();
        String key = StringDecoder._se_v1("").intern();
        // A null or empty side is skipped. A non-empty side that does not parse, or lacks the key,
        // throws JSONException to the caller.
        if (!TextUtils.isEmpty(first)) {
            JSONArray array = new JSONObject(first).getJSONArray(key);
            for (int i = 0; i < array.length(); i++) {
                values.add(array.getString(i));
            }
        }
        if (!TextUtils.isEmpty(second)) {
            JSONArray array = new JSONObject(second).getJSONArray(key);
            for (int i = 0; i < array.length(); i++) {
                values.add(array.getString(i));
            }
        }
        if (values.isEmpty()) {
            return "";
        }
        JSONObject result = new JSONObject();
        JSONArray mergedArray = new JSONArray();
        // The HashSet drops duplicates and loses input order: arrays [a, b] and [b, c] yield a, b,
        // c in unspecified order.
        for (String value : values) {
            mergedArray.put(value);
        }
        result.put(key, mergedArray);
        return result.toString();
    }
}
