package com.huawei.hms.framework.network.grs.b;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class c extends a {
    public c(Context context, boolean extendedFormat) {
        this.e = extendedFormat;
        int loadStatus = a(StringDecoder._se_v1("").intern(), context, false);
        if (loadStatus == 0) {
            d = true;
        }
    }

    @Override
    public int a(String raw) {
        a = new com.huawei.hms.framework.network.grs.local.model.a();
        JSONObject jsonObject;
        JSONObject jsonSdkObject;
        String etag;
        long expire;
        JSONArray jsonConSdk;
        try {
            jsonObject = new JSONObject(raw);
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }
        try {
            jsonSdkObject = jsonObject.getJSONObject(StringDecoder._se_v1("").intern());
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }
        try {
            etag = jsonSdkObject.getString(StringDecoder._se_v1("").intern());
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }
        try {
            expire = jsonSdkObject.getLong(StringDecoder._se_v1("").intern());
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }
        try {
            jsonConSdk = jsonSdkObject.getJSONArray(StringDecoder._se_v1("").intern());
            a.b(etag);
            a.a(expire);
            return jsonConSdk != null && jsonConSdk.length() != 0 ? 0 : -1;
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }
    }

    /**
     * Reads the country groups of the given object. The preferred entries key is
     * used when present, otherwise the fallback key.
     */
    public List<com.huawei.hms.framework.network.grs.local.model.b> a(JSONArray jsonService,
        JSONObject jsonSdk) {
        final String primaryCountry = StringDecoder._se_v1("").intern();
        final String tag = StringDecoder._se_v1("").intern();
        List<com.huawei.hms.framework.network.grs.local.model.b> countries;
        if (jsonSdk == null || jsonSdk.length() == 0) {
            return new ArrayList<>();
        }
        try {
            countries = new ArrayList<>(16);
            Iterator<String> iterator = jsonSdk.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                com.huawei.hms.framework.network.grs.local.model.b countryGroup = new com.huawei.hms.framework.network.grs.local.model.b();
                countryGroup.b(key);
                JSONObject jsonCountry = jsonSdk.getJSONObject(key);
                countryGroup.c(jsonCountry.getString(StringDecoder._se_v1("").intern()));
                countryGroup.a(jsonCountry.getString(StringDecoder._se_v1("").intern()));
                JSONArray jsonEntries = null;
                String secondaryCountry = StringDecoder._se_v1("").intern();
                if (jsonCountry.has(primaryCountry)) {
                    String s = primaryCountry;
                    jsonEntries = jsonCountry.getJSONArray(s);
                } else if (jsonCountry.has(secondaryCountry)) {
                    jsonEntries = jsonCountry.getJSONArray(secondaryCountry);
                } else {
                    Logger.w(tag, StringDecoder._se_v1("").intern());
                }
                Set<String> entries = new HashSet<>(16);

                if (null == jsonEntries || jsonEntries.length() == 0) {
                    return new ArrayList<>();
                }
                for (int i = 0; i < jsonEntries.length(); i++) {
                    entries.add((String) jsonEntries.get(i));
                }
                countryGroup.a(entries);
                countries.add(countryGroup);
            }
        } catch (JSONException e) {
            Logger.w(tag,
                StringDecoder._se_v1("").intern(), e);
            return new ArrayList<>();
        }
        return countries;
    }

    @Override
    public int b(String raw) {
        final String countriesKey = StringDecoder._se_v1("").intern();
        final String sdk = StringDecoder._se_v1("").intern();
        final String serviceTag = StringDecoder._se_v1("").intern();

        b = new ArrayList<>(16);
        JSONObject jsonSdk;
        try {
            JSONObject jsonObject = new JSONObject(raw);
            final String defaultName = StringDecoder._se_v1("").intern();

            JSONObject jsonService = null;

            if (jsonObject.has(sdk)) {
                jsonService = jsonObject.getJSONObject(sdk);
            } else if (jsonObject.has(defaultName)) {
                jsonService = jsonObject.getJSONObject(defaultName);
            } else {
                Logger.e(serviceTag, StringDecoder._se_v1("").intern());
            }

            if (null == jsonService) {
                return -1;
            }
            if (jsonService.length() == 0) {
                return 0;
            }

            Iterator<String> jsonServiceIterator = jsonService.keys();
            while (jsonServiceIterator.hasNext()) {
                String serviceTagKey = jsonServiceIterator.next();
                com.huawei.hms.framework.network.grs.local.model.b countryGroup = new com.huawei.hms.framework.network.grs.local.model.b();
                countryGroup.b(serviceTagKey);
                jsonSdk = jsonService.getJSONObject(serviceTagKey);
                countryGroup.c(jsonSdk.getString(StringDecoder._se_v1("").intern()));
                countryGroup.a(jsonSdk.getString(StringDecoder._se_v1("").intern()));
                JSONArray jsonCountries = null;
                String defaultCountriesKey = StringDecoder._se_v1("").intern();
                if (jsonSdk.has(countriesKey)) {
                    jsonCountries = jsonSdk.getJSONArray(countriesKey);
                } else if (jsonSdk.has(defaultCountriesKey)) {
                    jsonCountries = jsonSdk.getJSONArray(defaultCountriesKey);
                } else {
                    Logger.w(serviceTag, StringDecoder._se_v1("").intern());
                }
                Set<String> countries = new HashSet<>(16);
                if (null == jsonCountries || jsonCountries.length() == 0) {
                    return -1;
                }
                for (int i = 0; i < jsonCountries.length(); i++) {
                    countries.add((String) jsonCountries.get(i));
                }
                countryGroup.a(countries);
                b.add(countryGroup);
            }
        } catch (JSONException e) {
            Logger.w(serviceTag, StringDecoder._se_v1("").intern(), e);
            return -1;
        }
        return 0;
    }

    @Override
    public int e(String raw) {

        final String defaultName = StringDecoder._se_v1("").intern();
        final String secondaryCountry = StringDecoder._se_v1("").intern();
        final String primaryCountry = StringDecoder._se_v1("").intern();
        final String serviceTag = StringDecoder._se_v1("").intern();

        JSONObject jsonRoot;
        try {
            jsonRoot = new JSONObject(raw);
        } catch (JSONException e) {
            Logger.w(serviceTag, StringDecoder._se_v1("").intern(), e);
            return -1;
        }
        final String sdk = StringDecoder._se_v1("").intern();
        JSONObject jsonObject;
        Iterator<String> serviceTagNames;
        try {
            jsonObject = jsonRoot.getJSONObject(sdk);
            serviceTagNames = jsonObject.keys();
        } catch (JSONException e) {
            Logger.w(serviceTag, StringDecoder._se_v1("").intern(), e);
            return -1;
        }
        boolean csRootObject = this.e;
        try {
            while (serviceTagNames.hasNext()) {
                String serviceTagName = serviceTagNames.next();
                com.huawei.hms.framework.network.grs.local.model.c serviceConfig = new com.huawei.hms.framework.network.grs.local.model.c();
                serviceConfig.b(serviceTagName);
                JSONArray jsonEndpoint;
                // Each service is taken once; its details are only read when the flag is set
                if (!f_3.contains(serviceTagName)) {
                    f_3.add(serviceTagName);
                    if (csRootObject) {
                        JSONObject jsonService = jsonObject.getJSONObject(serviceTagName);
                        serviceConfig.c(jsonService.getString(StringDecoder._se_v1("").intern()));
                        jsonEndpoint = jsonService.getJSONArray(StringDecoder._se_v1("").intern());
                        for (int i = 0; i < jsonEndpoint.length(); i++) {
                            JSONObject jsonSdk = (JSONObject) jsonEndpoint.get(i);
                            com.huawei.hms.framework.network.grs.local.model.d endpt = new com.huawei.hms.framework.network.grs.local.model.d();
                            boolean hasDefaultName = jsonSdk.has(defaultName);
                            String fallbackName = StringDecoder._se_v1("").intern();
                            String region;
                            if (hasDefaultName) {
                                region = jsonSdk.getString(defaultName);
                            } else if (jsonSdk.has(fallbackName)) {
                                region = jsonSdk.getString(fallbackName);
                            } else {
                                Logger.v(serviceTag, StringDecoder._se_v1("").intern());
                                region = StringDecoder._se_v1("").intern();
                            }
                            endpt.a(region);
                            JSONObject jsonParams = jsonSdk.getJSONObject(StringDecoder._se_v1("").intern());
                            HashMap<String, String> parts = new HashMap<>(16);
                            Iterator<String> keys = jsonParams.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                String value = jsonParams.getString(key);
                                parts.put(key, value);
                            }
                            endpt.a(parts);

                            serviceConfig.a(endpt.b(), endpt);

                        }

                        List<com.huawei.hms.framework.network.grs.local.model.b> countryGroups = null;
                        JSONObject jsonCountryGroups;
                        if (jsonService.has(primaryCountry)) {
                            jsonCountryGroups = jsonService.getJSONObject(primaryCountry);
                            countryGroups = a(null, jsonCountryGroups);
                        } else if (jsonService.has(secondaryCountry)) {
                            jsonCountryGroups = jsonService.getJSONObject(secondaryCountry);
                            countryGroups = a(null, jsonCountryGroups);
                        } else {
                            Logger.v(serviceTag, StringDecoder._se_v1("").intern());
                        }

                        serviceConfig.a(countryGroups);
                        if (a == null) {
                            a = new com.huawei.hms.framework.network.grs.local.model.a();
                        }
                        a.a(serviceTagName, serviceConfig);
                    }
                }
            }
        } catch (JSONException e) {
            Logger.w(serviceTag, StringDecoder._se_v1("").intern(), e);
            return -1;
        }
        return 0;
    }
}
