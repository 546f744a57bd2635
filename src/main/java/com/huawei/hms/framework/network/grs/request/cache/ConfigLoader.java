/*
 * Reads a JSON asset once and copies a string list and three scalar values from a nested object
 * into a GrsServiceConfig. The result is kept in a static field, so later calls return the same
 * instance.
 */
package com.huawei.hms.framework.network.grs.request.cache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.report.GrsServiceConfig;
import com.huawei.hms.framework.network.grs.utils.AssetFileReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {
    private static final String logTag = "";

    private static GrsServiceConfig cachedConfig;

    // Parses the configuration once and keeps it for later calls.
    public static synchronized GrsServiceConfig loadConfig(Context context) {
        // The static synchronized method holds the class lock, making this check and the
        // assignment below atomic across threads.
        if (cachedConfig != null) {
            return cachedConfig;
        }
        String config = AssetFileReader.readAssetToString(StringDecoder._se_v1("").intern(), context);
        // A missing or empty asset returns null without caching anything, so the next call reads
        // the asset again.
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        try {
            JSONObject rootJson = new JSONObject(config);
            JSONObject grsJsonObject = rootJson.getJSONObject(StringDecoder._se_v1("").intern());
            JSONArray serviceBlackListJson = grsJsonObject.getJSONArray(StringDecoder._se_v1("").intern());
            List<String> ownSrvBlkList = null;
            // An empty array leaves the list null rather than empty, and setBaseUrls receives that
            // null.
            if (serviceBlackListJson != null && serviceBlackListJson.length() > 0) {
                ownSrvBlkList = new ArrayList();
                for (int i = 0; i < serviceBlackListJson.length(); i++) {
                    ownSrvBlkList.add(serviceBlackListJson.get(i).toString());
                }
            }
            // The instance is cached before the remaining fields are read. A JSONException from a
            // later getString or getInt therefore leaves this partly filled object cached and
            // returned; an exception thrown earlier leaves the cache null.
            cachedConfig = new GrsServiceConfig();
            cachedConfig.setBaseUrls(ownSrvBlkList);
            String badList = grsJsonObject.getString(StringDecoder._se_v1("").intern());
            cachedConfig.setAppNameUrlFormat(badList);
            String proxyUrl = grsJsonObject.getString(StringDecoder._se_v1("").intern());
            cachedConfig.setServiceUrlPath(proxyUrl);
            int proxyPort = grsJsonObject.getInt(StringDecoder._se_v1("").intern());
            cachedConfig.setTotalTimeout(proxyPort);
        } catch (JSONException e) {
            Logger.w(logTag, StringDecoder._se_v1("").intern(), e);
        }
        return cachedConfig;
    }
}
