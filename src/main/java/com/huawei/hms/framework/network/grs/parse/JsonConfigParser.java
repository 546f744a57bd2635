/*
 * Parses the app's local GRS configuration JSON into the model fields inherited from
 * GrsLocalConfigBase. The constructor records the extended-format flag and picks the configured
 * app config name, or a fixed default when that name is empty. It then calls loadLocalConfig and
 * sets loaded only when that call returns 0. parseStoredConfig builds configModel from the first
 * entry of a config array, and parseExtendedConfig builds countryGroups. parseFallbackConfig hands
 * its input to parseServiceConfig. Each of these returns 0 on success and -1 on failure.
 */
package com.huawei.hms.framework.network.grs.parse;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H2a8295d5;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.local.model.CountryGroup;
import com.huawei.hms.framework.network.grs.local.model.LocalConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConfigParser extends GrsLocalConfigBase {
    public JsonConfigParser(Context context, boolean configEnabled) {
        this.extendedFormat = configEnabled;
        String appConfigName = GrsApp.getInstance().getAppConfigName();
        String message = H2a8295d5._se_v1("").intern() + appConfigName;
        Logger.i(H2a8295d5._se_v1("").intern(), message);
        // Any result other than 0 leaves loaded unchanged.
        if (loadLocalConfig(TextUtils.isEmpty(appConfigName) ? H2a8295d5._se_v1("").intern() : appConfigName, context, true) == 0) {
            this.loaded = true;
        }
    }

    @Override // com.huawei.hms.framework.network.grs.parse.GrsLocalConfigBase
    public int parseStoredConfig(String json) {
        String servicesKey = H2a8295d5._se_v1("").intern();
        // A new LocalConfig replaces the old one before any parsing. On failure configModel is
        // therefore left empty or partly filled, for example with the name set but no services.
        this.configModel = new LocalConfig();
        try {
            JSONObject root = new JSONObject(json);
            // Each nested try pairs one parsing stage with its own log message, and every failure
            // returns -1.
            try {
                // Only the first element of the array is read. An empty array makes
                // getJSONObject(0) throw, which the handler below logs before returning -1.
                JSONObject configObject = root.getJSONArray(H2a8295d5._se_v1("").intern()).getJSONObject(0);
                try {
                    this.configModel.setName(configObject.getString(H2a8295d5._se_v1("").intern()));
                    try {
                        JSONArray requiredArray = configObject.getJSONArray(H2a8295d5._se_v1("").intern());
                        // This required array must be present and non-empty, or parsing fails. The
                        // services array, by contrast, is optional.
                        if (requiredArray != null && requiredArray.length() != 0) {
                            if (configObject.has(servicesKey)) {
                                parseServices(configObject.getJSONArray(servicesKey));
                            }
                            return 0;
                        }
                        return -1;
                    } catch (JSONException e) {
                        Logger.w(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern(), e);
                        return -1;
                    }
                } catch (JSONException e) {
                    Logger.w(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern(), e);
                    return -1;
                }
            } catch (JSONException e) {
                Logger.w(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern(), e);
                return -1;
            }
        } catch (JSONException e) {
            Logger.w(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern(), e);
            return -1;
        }
    }

    @Override // com.huawei.hms.framework.network.grs.parse.GrsLocalConfigBase
    public int parseExtendedConfig(String json) {
        JSONArray groupArray;
        String countriesKey = H2a8295d5._se_v1("").intern();
        String groupsKey = H2a8295d5._se_v1("").intern();
        String logTag = H2a8295d5._se_v1("").intern();
        // Groups from any earlier parse are discarded here. Groups added before a failure stay in
        // the list. For example, if the third group has no countries, the first two remain and -1
        // is returned.
        this.countryGroups = new ArrayList<>(16);
        try {
            JSONObject root = new JSONObject(json);
            boolean hasGroups = root.has(groupsKey);
            // Alternative key tried when the primary group key is absent
            String fallbackGroupsKey = H2a8295d5._se_v1("").intern();
            // The primary key takes precedence. If neither key exists, an error is logged and -1
            // is returned.
            if (hasGroups) {
                groupArray = root.getJSONArray(groupsKey);
            } else if (root.has(fallbackGroupsKey)) {
                groupArray = root.getJSONArray(fallbackGroupsKey);
            } else {
                Logger.e(logTag, H2a8295d5._se_v1("").intern());
                groupArray = null;
            }
            if (groupArray == null) {
                return -1;
            }
            // An empty group array is valid and returns 0 with countryGroups left empty.
            if (groupArray.length() != 0) {
                int i = 0;
                while (i < groupArray.length()) {
                    JSONObject groupObject = groupArray.getJSONObject(i);
                    CountryGroup countryGroup = new CountryGroup();
                    // The id, name and description are all required. If any is missing, getString
                    // throws and the outer handler returns -1.
                    countryGroup.setId(groupObject.getString(H2a8295d5._se_v1("").intern()));
                    countryGroup.setName(groupObject.getString(H2a8295d5._se_v1("").intern()));
                    countryGroup.setDescription(groupObject.getString(H2a8295d5._se_v1("").intern()));
                    boolean hasCountries = groupObject.has(countriesKey);
                    String fallbackCountriesKey = H2a8295d5._se_v1("").intern();
                    JSONArray countryArray = hasCountries ? groupObject.getJSONArray(countriesKey) : groupObject.has(fallbackCountriesKey) ? groupObject.getJSONArray(fallbackCountriesKey) : null;
                    if (countryArray == null) {
                        Logger.w(logTag, H2a8295d5._se_v1("").intern());
                    }
                    Set<String> countries = new HashSet<>(16);
                    // A group with a missing or empty countries array fails the whole parse, not
                    // just that group.
                    if (countryArray == null || countryArray.length() == 0) {
                        return -1;
                    }
                    for (int j = 0; j < countryArray.length(); j++) {
                        // Duplicate country entries collapse in the HashSet. A non-string element
                        // raises ClassCastException, which is not a JSONException and so passes
                        // the handler below.
                        countries.add((String) countryArray.get(j));
                    }
                    countryGroup.setCountries(countries);
                    this.countryGroups.add(countryGroup);
                    i++;
                }
                return 0;
            }
            return 0;
        } catch (JSONException e) {
            Logger.w(logTag, H2a8295d5._se_v1("").intern(), e);
            return -1;
        }
    }

    @Override // com.huawei.hms.framework.network.grs.parse.GrsLocalConfigBase
    public int parseFallbackConfig(String json) {
        // Fallback content is handled by the same service parsing that the base class provides.
        return parseServiceConfig(json);
    }
}
