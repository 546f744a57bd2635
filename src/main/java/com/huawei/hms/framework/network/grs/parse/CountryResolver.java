/*
 * Works out a country code from a source string and the country fields of a GrsBaseInfo.
 * getCountryCode first handles an empty source and two special source values that give a fixed
 * result, then passes everything else to matchCountry. matchCountry splits the source with a fixed
 * separator and checks the tokens in order, using only those found in the shared countryTokens
 * set. Each accepted token maps to the service, registration or issue country, or to a
 * GrsServiceUrlQuery lookup. The first usable value is returned, and an empty string is returned
 * when no token yields one.
 */
package com.huawei.hms.framework.network.grs.parse;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H2a8295d5;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsCacheProvider;
import com.huawei.hms.framework.network.grs.request.GrsServiceUrlQuery;

import java.util.Collections;
import java.util.Set;

public class CountryResolver {
    private static final String logTag = "";
    /**
     * Read-only view of the tokens matchCountry accepts; any token not in this set is skipped
     * without being checked further.
     */
    public static final Set<String> countryTokens = Collections.unmodifiableSet(new ServiceTypeSet(16));

    public static String getCountryCode(Context context, GrsCacheProvider grsCacheProvider, String countrySource, GrsBaseInfo grsBaseInfo, boolean useCache) {
        // A null or empty source gives null, which callers can tell apart from the empty string
        // matchCountry returns when nothing matches.
        if (TextUtils.isEmpty(countrySource)) {
            Logger.w(logTag, H2a8295d5._se_v1("").intern());
            return null;
        }
        if (H2a8295d5._se_v1("").intern().equals(countrySource) || H2a8295d5._se_v1("").intern().equals(countrySource)) {
            Logger.v(logTag, H2a8295d5._se_v1("").intern());
            return H2a8295d5._se_v1("").intern();
        }
        return matchCountry(context, grsCacheProvider, countrySource, grsBaseInfo, useCache);
    }

    private static String matchCountry(Context context, GrsCacheProvider grsCacheProvider, String countrySource, GrsBaseInfo grsBaseInfo, boolean useCache) {
        String serCountry = grsBaseInfo.getSerCountry();
        String regCountry = grsBaseInfo.getRegCountry();
        String issueCountry = grsBaseInfo.getIssueCountry();
        // Token order in countrySource sets the priority. If a token's base-info field is empty or
        // equals ignoredCountry, the loop moves on to the next token. For example, with two tokens
        // whose first field is empty, the second token decides the result.
        for (String token : countrySource.split(H2a8295d5._se_v1("").intern())) {
            // Trimming keeps spaces around the separator from causing an otherwise valid token to
            // be rejected.
            if (countryTokens.contains(token.trim())) {
                boolean isSerToken = H2a8295d5._se_v1("").intern().equals(token.trim());
                // Country value that is treated as not set
                String ignoredCountry = H2a8295d5._se_v1("").intern();
                if (isSerToken && !TextUtils.isEmpty(serCountry) && !ignoredCountry.equals(serCountry)) {
                    Logger.i(logTag, H2a8295d5._se_v1("").intern() + serCountry);
                    return serCountry;
                }
                if (H2a8295d5._se_v1("").intern().equals(token.trim()) && !TextUtils.isEmpty(regCountry) && !ignoredCountry.equals(regCountry)) {
                    Logger.i(logTag, H2a8295d5._se_v1("").intern() + regCountry);
                    return regCountry;
                }
                if (H2a8295d5._se_v1("").intern().equals(token.trim()) && !TextUtils.isEmpty(issueCountry) && !ignoredCountry.equals(issueCountry)) {
                    Logger.i(logTag, H2a8295d5._se_v1("").intern() + issueCountry);
                    return issueCountry;
                }
                // This branch ends the loop with whatever the URL query returns, even a null or
                // empty value, so no later token is tried after it.
                if (H2a8295d5._se_v1("").intern().equals(token.trim())) {
                    String serviceUrl = new GrsServiceUrlQuery(context, grsCacheProvider, grsBaseInfo).getServiceUrl(useCache);
                    Logger.i(logTag, H2a8295d5._se_v1("").intern() + serviceUrl);
                    return serviceUrl;
                }
            }
        }
        return "";
    }
}
