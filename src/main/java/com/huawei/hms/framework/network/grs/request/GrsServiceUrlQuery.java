/*
 * Resolves a service URL by building it from a stored value plus fixed service and API names. When
 * that URL is empty or the stored expiry time has passed, it merges a report entry into the cache
 * provider's query options and fetches again. A sync call rebuilds the URL from the response body.
 * An async call starts the request and returns the stored result unchanged.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsUrlBuilder;
import com.huawei.hms.framework.network.grs.cache.GrsCacheProvider;
import com.huawei.hms.framework.network.grs.cache.GrsQueryOptions;
import com.huawei.hms.framework.network.grs.report.GrsReportInfo;
import com.huawei.hms.framework.network.grs.utils.ExpiryChecker;

import org.json.JSONException;

public class GrsServiceUrlQuery {
    private Context context;
    private GrsBaseInfo grsBaseInfo;
    private GrsCacheProvider cacheProvider;

    public GrsServiceUrlQuery(Context context, GrsCacheProvider cacheProvider, GrsBaseInfo grsBaseInfo) {
        this.context = context;
        this.grsBaseInfo = grsBaseInfo;
        this.cacheProvider = cacheProvider;
    }

    /**
     * With isSync false, the returned URL is the one built from cached data, which may be empty or
     * expired.
     */
    public String getServiceUrl(boolean isSync) {
        String countryCode = cacheProvider.getCacheStore().getString(StringDecoder._se_v1("").intern(), "");
        String serviceName = StringDecoder._se_v1("").intern();
        String apiName = StringDecoder._se_v1("").intern();
        String serviceUrl = GrsUrlBuilder.build(countryCode, serviceName, apiName);
        String tagName = StringDecoder._se_v1("").intern();
        Logger.i(tagName, StringDecoder._se_v1("").intern() + serviceUrl);

        // Read the cached expiry time of the stored result.
        String strExpire = cacheProvider.getCacheStore().getString(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // A missing value, one failing the pattern check, or one that does not parse all leave
        // expire at 0 for isExpired.
        long expire = 0;
        if (!TextUtils.isEmpty(strExpire) && strExpire.matches(StringDecoder._se_v1("").intern())) {
            try {
                // The catch keeps a value that passes the pattern but still cannot be parsed, such
                // as one too large for a long, from aborting the lookup.
                expire = Long.parseLong(strExpire);
            } catch (NumberFormatException e) {
                Logger.w(tagName, StringDecoder._se_v1("").intern(), e);
            }
        }
        if (TextUtils.isEmpty(serviceUrl) || ExpiryChecker.isExpired(expire)) {
            GrsReportInfo grsReportInfo = new GrsReportInfo(grsBaseInfo, context);
            grsReportInfo.addKey(serviceName);
            GrsQueryOptions queryOptions = cacheProvider.getQueryOptions();

            // Merge the report info into the stored entry of the queryOptions.
            if (queryOptions != null) {
                final String key = StringDecoder._se_v1("").intern();
                String grsInfo = queryOptions.getString(key, "");
                // If the merge throws, mergeResult stays null and the stored entry in queryOptions
                // is left unchanged.
                String mergeResult = null;
                try {
                    mergeResult = JsonArrayMerger.merge(grsInfo, grsReportInfo.toJson());
                } catch (JSONException e) {
                    Logger.w(tagName, StringDecoder._se_v1("").intern(), e);
                }
                if (!TextUtils.isEmpty(mergeResult)) {
                    queryOptions.putString(key, mergeResult);
                }
            }
            if (isSync) {
                // queryOptions is passed even when it is null, so the merge step is skipped but
                // the fetch still runs.
                GrsResponse grsResponse = cacheProvider.getRequestController().fetchSync(grsReportInfo, serviceName, queryOptions);
                // A null response leaves serviceUrl as the value built from the cache.
                if (grsResponse != null) {
                    serviceUrl = GrsUrlBuilder.build(grsResponse.getBody(), serviceName, apiName);
                }
                Logger.i(tagName, StringDecoder._se_v1("").intern() + serviceUrl);
            } else {
                // Asynchronous query
                Logger.i(tagName, StringDecoder._se_v1("").intern());
                cacheProvider.getRequestController().queryAsync(grsReportInfo, null, serviceName, queryOptions);
            }
        }
        return serviceUrl;
    }
}
