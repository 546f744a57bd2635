/*
 * Parses the app's local routing config asset into a LocalConfig of services, their endpoints and
 * country groups. The constructor stores the format flag and then calls the base load, which reads
 * the asset and, through parse, runs parseCountryGroups (extended format only), then parseHeader,
 * then parseServices, stopping at the first that returns -1. parseHeader creates the LocalConfig
 * and stores the header's tag and expiry in it; parseServices adds the services to it and reads
 * each service's own groups through readCountryGroups. The three parse methods return 0 on success
 * and -1 on failure.
 */
package com.huawei.hms.framework.network.grs.b;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.local.model.CountryGroup;
import com.huawei.hms.framework.network.grs.local.model.LocalConfig;
import com.huawei.hms.framework.network.grs.local.model.ServiceConfig;
import com.huawei.hms.framework.network.grs.local.model.ServiceEndpoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalConfigParser extends AbstractLocalConfigParser {
    /**
     * The flag must be stored before load runs, because parse reads it to decide whether country
     * groups are parsed; seenServices is a field initializer of the base class, so it already
     * exists when load reaches parseServices.
     */
    public LocalConfigParser(Context context, boolean extendedFormat) {
        this.extendedFormat = extendedFormat;
        int loadStatus = load(StringDecoder._se_v1("").intern(), context, false);
        if (loadStatus == 0) {
            loaded = true;
        }
    }

    @Override
    public int parseHeader(String raw) {
        // A new LocalConfig replaces any earlier one on every call, before anything is checked, so
        // a failing header leaves an empty config in place rather than the previous one.
        localConfig = new LocalConfig();
        JSONObject jsonObject;
        JSONObject jsonSdkObject;
        String etag;
        long expire;
        JSONArray jsonConSdk;
        // Each lookup sits in its own try and returns -1 when it fails, so the tag and expiry are
        // stored only after all four reads, the array included, have succeeded.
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
            localConfig.setEtag(etag);
            localConfig.setExpire(expire);
            // The header is valid only when the array exists and has at least one element; an
            // empty array gives -1 although the tag and expiry are already stored.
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
    public List<CountryGroup> readCountryGroups(JSONArray jsonService,
        JSONObject jsonSdk) {
        final String primaryCountry = StringDecoder._se_v1("").intern();
        final String tag = StringDecoder._se_v1("").intern();
        List<CountryGroup> countries;
        // A null or empty object gives an empty list, never null, so parseServices can store the
        // result as it is.
        if (jsonSdk == null || jsonSdk.length() == 0) {
            return new ArrayList<>();
        }
        try {
            countries = new ArrayList<>(16);
            Iterator<String> iterator = jsonSdk.keys();
            // Each key of the object becomes one group with that key as its id; name and
            // description are required strings, and a missing one throws, which turns the whole
            // call into an empty list.
            while (iterator.hasNext()) {
                String key = iterator.next();
                CountryGroup countryGroup = new CountryGroup();
                countryGroup.setId(key);
                JSONObject jsonCountry = jsonSdk.getJSONObject(key);
                countryGroup.setName(jsonCountry.getString(StringDecoder._se_v1("").intern()));
                countryGroup.setDescription(jsonCountry.getString(StringDecoder._se_v1("").intern()));
                JSONArray jsonEntries = null;
                String secondaryCountry = StringDecoder._se_v1("").intern();
                // The preferred entries key wins when both keys are present; the fallback key is
                // read only when the preferred one is absent.
                if (jsonCountry.has(primaryCountry)) {
                    String s = primaryCountry;
                    jsonEntries = jsonCountry.getJSONArray(s);
                } else if (jsonCountry.has(secondaryCountry)) {
                    jsonEntries = jsonCountry.getJSONArray(secondaryCountry);
                } else {
                    Logger.w(tag, StringDecoder._se_v1("").intern());
                }
                Set<String> entries = new HashSet<>(16);

                // A group with neither key, or with an empty array, makes the whole method return
                // an empty list, dropping the groups already read.
                if (null == jsonEntries || jsonEntries.length() == 0) {
                    return new ArrayList<>();
                }
                // Entries go into a set, so duplicates collapse: an array of "A", "B", "A" gives a
                // group with the two countries A and B.
                for (int i = 0; i < jsonEntries.length(); i++) {
                    // A non-string element throws ClassCastException, which the JSONException
                    // catch below does not take.
                    entries.add((String) jsonEntries.get(i));
                }
                countryGroup.setCountries(entries);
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
    public int parseCountryGroups(String raw) {
        final String countriesKey = StringDecoder._se_v1("").intern();
        final String sdk = StringDecoder._se_v1("").intern();
        final String serviceTag = StringDecoder._se_v1("").intern();

        // The list is replaced on every call before parsing, so a failure leaves it empty or
        // partly filled, never holding the earlier groups.
        countryGroups = new ArrayList<>(16);
        JSONObject jsonSdk;
        try {
            JSONObject jsonObject = new JSONObject(raw);
            final String defaultName = StringDecoder._se_v1("").intern();

            JSONObject jsonService = null;

            // The groups object is looked up under one key, then an alternative; with neither, the
            // method logs and returns -1, while an object with no groups is valid and returns 0
            // with an empty list.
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
                CountryGroup countryGroup = new CountryGroup();
                countryGroup.setId(serviceTagKey);
                // Each group must be an object with name and description strings; getJSONObject or
                // getString throwing ends the method with -1.
                jsonSdk = jsonService.getJSONObject(serviceTagKey);
                countryGroup.setName(jsonSdk.getString(StringDecoder._se_v1("").intern()));
                countryGroup.setDescription(jsonSdk.getString(StringDecoder._se_v1("").intern()));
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
                // Unlike readCountryGroups, a group without countries fails the whole parse with
                // -1, and the groups added before it stay in the list.
                if (null == jsonCountries || jsonCountries.length() == 0) {
                    return -1;
                }
                for (int i = 0; i < jsonCountries.length(); i++) {
                    countries.add((String) jsonCountries.get(i));
                }
                countryGroup.setCountries(countries);
                countryGroups.add(countryGroup);
            }
        } catch (JSONException e) {
            Logger.w(serviceTag, StringDecoder._se_v1("").intern(), e);
            return -1;
        }
        return 0;
    }

    @Override
    public int parseServices(String raw) {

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
            // The services object is required; without it nothing is added and -1 is returned.
            jsonObject = jsonRoot.getJSONObject(sdk);
            serviceTagNames = jsonObject.keys();
        } catch (JSONException e) {
            Logger.w(serviceTag, StringDecoder._se_v1("").intern(), e);
            return -1;
        }
        // csRootObject copies the format flag: in the basic format the loop only records service
        // names in seenServices and adds nothing to localConfig.
        boolean csRootObject = this.extendedFormat;
        try {
            while (serviceTagNames.hasNext()) {
                String serviceTagName = serviceTagNames.next();
                ServiceConfig serviceConfig = new ServiceConfig();
                serviceConfig.setServiceName(serviceTagName);
                JSONArray jsonEndpoint;
                // Each service is taken once; its details are only read when the flag is set
                if (!seenServices.contains(serviceTagName)) {
                    // seenServices belongs to the parser and is not cleared here, so a name seen
                    // in an earlier call is skipped in later calls as well.
                    seenServices.add(serviceTagName);
                    if (csRootObject) {
                        // Each service must be an object with a routing string and an endpoint
                        // array; a missing one throws and ends the parse with -1, while the
                        // services added before it stay.
                        JSONObject jsonService = jsonObject.getJSONObject(serviceTagName);
                        serviceConfig.setRouteBy(jsonService.getString(StringDecoder._se_v1("").intern()));
                        jsonEndpoint = jsonService.getJSONArray(StringDecoder._se_v1("").intern());
                        for (int i = 0; i < jsonEndpoint.length(); i++) {
                            JSONObject jsonSdk = (JSONObject) jsonEndpoint.get(i);
                            ServiceEndpoint endpt = new ServiceEndpoint();
                            boolean hasDefaultName = jsonSdk.has(defaultName);
                            String fallbackName = StringDecoder._se_v1("").intern();
                            String region;
                            // The region comes from the first key, else the fallback key, else a
                            // constant default, so every endpoint gets a group name.
                            if (hasDefaultName) {
                                region = jsonSdk.getString(defaultName);
                            } else if (jsonSdk.has(fallbackName)) {
                                region = jsonSdk.getString(fallbackName);
                            } else {
                                Logger.v(serviceTag, StringDecoder._se_v1("").intern());
                                region = StringDecoder._se_v1("").intern();
                            }
                            endpt.setCountryGroup(region);
                            JSONObject jsonParams = jsonSdk.getJSONObject(StringDecoder._se_v1("").intern());
                            HashMap<String, String> parts = new HashMap<>(16);
                            // Every parameter value is read with getString, so the addresses map
                            // holds text keyed by parameter name.
                            Iterator<String> keys = jsonParams.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                String value = jsonParams.getString(key);
                                parts.put(key, value);
                            }
                            endpt.setAddresses(parts);

                            // Endpoints are keyed by region, so two endpoints of one service with
                            // the same region leave only the later one.
                            serviceConfig.addEndpoint(endpt.getCountryGroup(), endpt);

                        }

                        List<CountryGroup> countryGroups = null;
                        JSONObject jsonCountryGroups;
                        // The service's own groups come from the preferred key, then the
                        // alternative; with neither, the service keeps a null list, while an
                        // object that is present but unusable gives an empty list.
                        if (jsonService.has(primaryCountry)) {
                            jsonCountryGroups = jsonService.getJSONObject(primaryCountry);
                            countryGroups = readCountryGroups(null, jsonCountryGroups);
                        } else if (jsonService.has(secondaryCountry)) {
                            jsonCountryGroups = jsonService.getJSONObject(secondaryCountry);
                            countryGroups = readCountryGroups(null, jsonCountryGroups);
                        } else {
                            Logger.v(serviceTag, StringDecoder._se_v1("").intern());
                        }

                        serviceConfig.setCountryGroups(countryGroups);
                        // Inside parse, parseServices runs only after parseHeader has succeeded
                        // and created localConfig; this guard covers direct calls.
                        if (localConfig == null) {
                            localConfig = new LocalConfig();
                        }
                        // A service stored here stays even when a later service fails and the
                        // method returns -1.
                        localConfig.addService(serviceTagName, serviceConfig);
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
