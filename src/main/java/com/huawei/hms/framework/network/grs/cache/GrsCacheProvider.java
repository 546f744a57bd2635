/*
 * Stores routing answers per app and set of countries in the "grs_cache" preferences, each answer
 * with its expiry text under a second key, and holds one GrsQueryOptions and one GrsQueryManager
 * for the process. The first getInstance call builds the single instance from that context's
 * application context; later calls reuse it whatever context they pass. Both stored values are
 * keyed by GrsBaseInfo.getGrsParasKey without the package name.
 */
package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.report.GrsReportInfo;
import com.huawei.hms.framework.network.grs.request.GrsQueryManager;
import com.huawei.hms.framework.network.grs.request.GrsResponse;

/**
 * Keeps the routing server's answers with their expiry, the query parameters, and the query manager
 * that asks the server.
 */
public class GrsCacheProvider {
    private static final String EXPIRE_SUFFIX = "#expire";

    private static GrsCacheProvider instance;

    private final SharedPreferences cacheStore;
    private final GrsQueryOptions queryOptions;
    private final GrsQueryManager requestController = new GrsQueryManager();

    private GrsCacheProvider(Context context) {
        cacheStore = context.getSharedPreferences("grs_cache", Context.MODE_PRIVATE);
        queryOptions = new GrsQueryOptions(context);
        // The provider registers itself with the query manager it owns before getInstance hands it
        // out.
        requestController.setListener(this);
    }

    public static synchronized GrsCacheProvider getInstance(Context context) {
        if (instance == null) {
            instance = new GrsCacheProvider(context.getApplicationContext());
        }
        return instance;
    }

    public SharedPreferences getCacheStore() {
        return cacheStore;
    }

    public GrsQueryOptions getQueryOptions() {
        return queryOptions;
    }

    public GrsQueryManager getRequestController() {
        return requestController;
    }

    /** The stored answer for these parameters, or null. */
    public String getCachedServices(GrsBaseInfo baseInfo, Context context) {
        // For appName "demo" with countries X, Y and Z the key is "demo#X#Y#Z", and its expiry
        // sits under "demo#X#Y#Z#expire".
        return cacheStore.getString(baseInfo.getGrsParasKey(false, true, context), null);
    }

    /** When the stored answer for these parameters expires (epoch milliseconds), or null. */
    public Long getCachedExpireTime(GrsBaseInfo baseInfo, Context context) {
        String expire = cacheStore.getString(baseInfo.getGrsParasKey(false, true, context) + EXPIRE_SUFFIX, null);
        try {
            // A missing or non-numeric expiry gives null rather than an exception.
            return expire == null ? null : Long.valueOf(expire);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void updateCache(GrsBaseInfo baseInfo, GrsResponse response, Context context, GrsReportInfo reportInfo) {
        String key = baseInfo.getGrsParasKey(false, true, context);
        // Both values go through one editor and one apply, so they are committed together; apply
        // updates memory at once and writes to disk later.
        cacheStore.edit()
            .putString(key, response.getBody())
            .putString(key + EXPIRE_SUFFIX, response.getExpireDate())
            .apply();
    }
}
