/*
 * Maps service names to lazily created GRS URL providers kept in a static concurrent map, so
 * repeated lookups of one name return the same instance.
 */
package com.huawei.updatesdk.grs;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProviderRegistry {
    private static final Map<String, GrsUrlProvider> PROVIDERS = new ConcurrentHashMap<>();

    public static GrsUrlProvider getProvider(String serviceName) {
        // A null or empty name gets a fresh DefaultVerifyProvider that is never stored.
        if (TextUtils.isEmpty(serviceName)) {
            return new DefaultVerifyProvider();
        }
        Map<String, GrsUrlProvider> cookies = PROVIDERS;
        if (cookies.containsKey(serviceName)) {
            return cookies.get(serviceName);
        }

        GrsUrlProvider cookie;
        // One specific name maps to an asset-based provider, and every other name gets a
        // DefaultVerifyProvider.
        if (StringDecoder._se_v1("")
                .intern()
                .equals(serviceName)) {
            cookie = new AssetGrsUrlProvider();
        } else {
            cookie = new DefaultVerifyProvider();
        }
        cookies.put(serviceName, cookie);
        return cookies.get(serviceName);
    }
}
