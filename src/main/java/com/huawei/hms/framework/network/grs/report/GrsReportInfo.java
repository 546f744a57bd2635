/*
 * Collects the keys for one report and turns them into a JSON string for a given GrsBaseInfo and
 * Context. Callers add keys through addKey and then call toJson. toJson uses the added keys if
 * there are any. Otherwise it asks RecordLoader for the keys it holds for the context's package
 * name and the baseInfo. Both paths build one object with a single array field. They return an
 * empty string when JSON building fails.
 */
package com.huawei.hms.framework.network.grs.report;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.parse.RecordLoader;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrsReportInfo {
    private GrsBaseInfo baseInfo;

    /**
     * A HashSet, so duplicate keys collapse to one and the array order is unspecified.
     */
    private Set<String> keys = new HashSet<>();

    private Context context;

    public GrsReportInfo(GrsBaseInfo grsBaseInfo, Context context) {
        this.baseInfo = grsBaseInfo;
        this.context = context;
    }

    private String buildJsonFromInfo() {
        // The context must be non-null here, since its package name picks the RecordLoader
        // instance.
        Set<String> set = RecordLoader.getInstance(context.getPackageName(), baseInfo).getKeys();

        // No loaded keys gives an empty string, not an empty JSON object.
        if (set.isEmpty()) {
            return "";
        }

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            jsonArray.put(iterator.next());
        }

        try {
            // If the put fails, the method returns an empty string and nothing is logged.
            jsonObject.put(StringDecoder._se_v1("").intern(), jsonArray);
        } catch (JSONException e) {
            return "";
        }
        Logger.i(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), jsonObject.toString());

        return jsonObject.toString();
    }

    private String buildJsonFromKeys() {
        Logger.v(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            jsonArray.put(iterator.next());
        }

        try {
            jsonObject.put(StringDecoder._se_v1("").intern(), jsonArray);
        } catch ( JSONException e ) {
            return "";
        }
        Logger.v(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), jsonObject.toString());

        return jsonObject.toString();
    }

    public Context getContext() {
        return context;
    }

    public void addKey(String key) {
        keys.add(key);
    }

    public GrsBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public String toJson() {
        //if no key, build json report from app info
        if (keys.size() == 0) {
            return buildJsonFromInfo();
        }
        return buildJsonFromKeys();
    }

    /**
     * Returns the internal set itself, so changes made through it change what toJson produces.
     */
    public Set<String> getKeys() {
        return keys;
    }
}
