/*
 * Builds an in-memory routing table from JSON config files in the app's assets and answers lookups
 * of a service's address map for a device's countries. loadLocalConfig first parses one named
 * asset through resolveConfig, whose three parse steps are supplied by subclasses, then scans the
 * other matching assets through parseConfig. Parsing fills the shared configModel, serviceIds and
 * countryGroups fields, and initCountryServers turns the global groups into the countryServers
 * map. getServiceMap and getConfigValue read that state, resolving a country code, then a
 * country-group id, then an endpoint whose address map is returned.
 */
package com.huawei.hms.framework.network.grs.parse;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsCacheProvider;
import com.huawei.hms.framework.network.grs.local.model.CountryGroup;
import com.huawei.hms.framework.network.grs.local.model.LocalConfig;
import com.huawei.hms.framework.network.grs.local.model.ServiceConfig;
import com.huawei.hms.framework.network.grs.local.model.ServiceEndpoint;
import com.huawei.hms.framework.network.grs.utils.AssetFileReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable parse state lives in public fields, so subclasses and callers share it with the parsing
 * methods below.
 */
public abstract class GrsLocalConfigBase {
    /**
     * Global country groups from a config's top-level group array; initCountryServers consumes
     * them and sets this to null.
     */
    public List<CountryGroup> countryGroups;

    /**
     * Maps a country code to the id of the country group that contains it, for services that
     * define no groups of their own.
     */
    public Map<String, String> countryServers = new ConcurrentHashMap<>(16);

    /**
     * Gate read by getServiceMap and isLoaded; lookups return null while it is false.
     */
    public boolean loaded = false;

    /**
     * Selects the richer JSON layout; parseServices only builds ServiceConfig objects when it is
     * true.
     */
    public boolean extendedFormat = false;

    /**
     * Created lazily by parseServices when the first service is added.
     */
    public LocalConfig configModel;

    /**
     * Service ids seen so far across all parsed files, used to keep only the first definition of
     * each id.
     */
    public Set<String> serviceIds = new HashSet<>(16);

    // Parses every asset file whose name matches the config file pattern.
    private int scanAssetConfigs(Context context) {
        // Stays -1 unless at least one matching asset parses with result 0, so a single good file
        // makes the scan succeed.
        int foundLocalConfigFile = -1;
        String tag = StringDecoder._se_v1("").intern();
        AssetManager am = context.getAssets();
        String[] assetList;
        try {
            // Lists only the root of the assets folder; subfolders are not searched.
            assetList = am.list("");
            if (assetList != null && assetList.length > 0) {
                for (String assetFileName : assetList) {
                    String namePattern = StringDecoder._se_v1("").intern();
                    // The pattern is decoded on every iteration, and a name that does not match it
                    // is skipped without being read.
                    if (Pattern.matches(namePattern, assetFileName)) {
                        String configStr = AssetFileReader.readAssetToString(assetFileName, context);
                        // A failed file is ignored and the loop goes on, so one bad asset does not
                        // stop later ones from being parsed.
                        if (parseConfig(configStr) == 0) {
                            Logger.i(tag,
                                StringDecoder._se_v1("").intern());
                            foundLocalConfigFile = 0;
                        }
                    }
                }
            }
        } catch (IOException e) {
            // A listing failure is logged and the current result is returned, so any files parsed
            // before the exception keep their effect.
            Logger.w(tag,
                StringDecoder._se_v1("").intern());
        }
        return foundLocalConfigFile;
    }

    /**
     * Reads one named asset and runs the full resolveConfig chain on it, mapping every nonzero
     * result to -1.
     */
    private int loadConfigFile(String confName, Context context) {
        String configStr = AssetFileReader.readAssetToString(confName, context);
        if (resolveConfig(configStr) == 0) {
            Logger.i(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Returns 0 whenever the scan runs, even if the named file failed, unless overseaServer is
     * true. In that case a failure of the named file returns -1 at once and skips the asset scan.
     */
    public int loadLocalConfig(String confName, Context context, boolean overseaServer) {
        int overseaResult = loadConfigFile(confName, context);
        if (overseaResult != 0 && overseaServer) {
            return -1;
        }
        // Runs after the named file, so a service id defined there wins over the same id in
        // scanned assets, because parseServices skips ids already in serviceIds.
        scanAssetConfigs(context);
        return 0;
    }

    /**
     * Builds a fresh per-call map instead of touching the shared countryServers field, so a
     * service-specific grouping does not leak into other services.
     */
    private Map<String, String> buildCountryMap(List<CountryGroup> countryGroups, GrsBaseInfo gfsBaseInfo,
        String accessCountries) {
        Map<String, String> countryServers = new ConcurrentHashMap<>(16);
        // Seeds one fixed entry before the group loop, so a group containing that key's country
        // can overwrite it.
        countryServers.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // A later group overwrites an earlier one for the same country. With G1={A,B} and
        // G2={B,C}, issue A, reg B, service C and code C, the result is A->G1, B->G2 and C->G2,
        // plus the seed entry.
        for (CountryGroup countryGroup : countryGroups) {
            if (countryGroup.getCountries().contains(gfsBaseInfo.getIssueCountry())) {
                countryServers.put(gfsBaseInfo.getIssueCountry(), countryGroup.getId());
            }
            if (countryGroup.getCountries().contains(gfsBaseInfo.getRegCountry())) {
                countryServers.put(gfsBaseInfo.getRegCountry(), countryGroup.getId());
            }
            if (countryGroup.getCountries().contains(gfsBaseInfo.getSerCountry())) {
                countryServers.put(gfsBaseInfo.getSerCountry(), countryGroup.getId());
            }
            if (countryGroup.getCountries().contains(accessCountries)) {
                Logger.v(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
                countryServers.put(accessCountries, countryGroup.getId());
            }
        }
        return countryServers;
    }

    /**
     * Runs each step in order and returns the first nonzero code, so a later step never sees input
     * that an earlier step rejected.
     */
    private int resolveConfig(String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            return -1;
        }
        // The extended parse only runs in extended mode; otherwise the chain starts with the
        // stored-config step.
        if (extendedFormat) {
            int result = parseExtendedConfig(configStr);
            if (result != 0) {
                return result;
            }
        }
        int resultStoredConfig = parseStoredConfig(configStr);
        if (resultStoredConfig != 0) {
            return resultStoredConfig;
        }
        resultStoredConfig = parseFallbackConfig(configStr);
        if (resultStoredConfig != 0) {
            return resultStoredConfig;
        }
        return 0;
    }

    /**
     * Lighter parse used for scanned assets: at most the global country groups, then the services.
     */
    private int parseConfig(String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            return -1;
        }
        if (extendedFormat) {
            // Country groups are parsed only while none are held, so the first file that supplies
            // them wins. This holds until initCountryServers clears the field, after which the
            // next file can supply them again.
            if (countryGroups == null || countryGroups.isEmpty()) {
                int codeCountry = parseCountryConfig(configStr);
                if (codeCountry != 0) {
                    return codeCountry;
                }
            }
        }
        int resultStoredConfig = parseServiceConfig(configStr);
        if (resultStoredConfig != 0) {
            return resultStoredConfig;
        }
        return 0;
    }

    /**
     * Subclass hook; a nonzero return stops resolveConfig and becomes its result.
     */
    public abstract int parseStoredConfig(String configStr);

    /**
     * Subclass hook run after parseStoredConfig succeeds; a nonzero return fails the whole load of
     * the named file.
     */
    public abstract int parseFallbackConfig(String configStr);

    public LocalConfig getConfigModel() {
        return configModel;
    }

    /**
     * Returns null both when no address map is found and when the map has no entry for key; the
     * two cases cannot be told apart.
     */
    public String getConfigValue(Context context, GrsCacheProvider cacheProvider, GrsBaseInfo grsBaseInfo,
        String serviceName, String key, boolean overseaServer) {
        Map<String, String> serviceMap =
            getServiceMap(context, cacheProvider, grsBaseInfo, serviceName, overseaServer);
        if (serviceMap == null) {
            Logger.w(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), serviceName);
            return null;
        }
        return serviceMap.get(key);
    }

    /**
     * All-or-nothing. A JSON error, or a group with no country array or an empty one, returns an
     * empty list and drops any groups already built in this call.
     */
    public List<CountryGroup> parseCountryGroups(JSONArray groupsArray) {
        String countriesKey = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        List<CountryGroup> groups = new ArrayList<>(16);
        try {
            // A null or empty input gives a new empty list, which callers treat the same as a
            // missing group array.
            if (groupsArray == null || groupsArray.length() == 0) {
                return new ArrayList<>();
            }
            for (int i = 0; i < groupsArray.length(); i++) {
                JSONObject obj = groupsArray.getJSONObject(i);
                CountryGroup group = new CountryGroup();
                // getString throws when id, name or description is absent, which lands in the
                // catch and empties the result.
                group.setId(obj.getString(StringDecoder._se_v1("").intern()));
                group.setName(obj.getString(StringDecoder._se_v1("").intern()));
                group.setDescription(obj.getString(StringDecoder._se_v1("").intern()));
                JSONArray subGroup = null;
                // The country array is looked up under a primary key, then an alternate key; when
                // neither exists, a warning is logged and subGroup stays null.
                if (obj.has(countriesKey)) {
                    subGroup = obj.getJSONArray(countriesKey);
                } else {
                    String altCountriesKey = StringDecoder._se_v1("").intern();
                    if (obj.has(altCountriesKey)) {
                        subGroup = obj.getJSONArray(altCountriesKey);
                    } else {
                        Logger.w(tag,
                            StringDecoder._se_v1("").intern());
                    }
                }
                Set<String> conuntrys = new HashSet<>(16);
                // This returns from the whole method, not just the current group.
                if (subGroup == null || subGroup.length() == 0) {
                    return new ArrayList<>();
                }
                for (int j = 0; j < subGroup.length(); j++) {
                    // Duplicate country codes collapse in the set.
                    conuntrys.add((String) subGroup.get(j));
                }
                group.setCountries(conuntrys);
                groups.add(group);
            }
        } catch (JSONException e) {
            Logger.w(tag,
                StringDecoder._se_v1("").intern(), e);
            return new ArrayList<>();
        }
        return groups;
    }

    /**
     * Walks from the service name to its route-by setting, then the country code, the group id,
     * the endpoint and the endpoint's address map, returning null at the first missing link.
     */
    public Map<String, String> getServiceMap(Context context, GrsCacheProvider cacheProvider,
        GrsBaseInfo grsBaseInfo, String serviceName, boolean overseaServer) {
        if (!loaded) {
            return null;
        }
        String tag = StringDecoder._se_v1("").intern();
        if (this.configModel == null) {
            Logger.w(tag,
                StringDecoder._se_v1("").intern());
            return null;
        }
        ServiceConfig serviceConfig = this.configModel.getService(serviceName);
        if (serviceConfig == null) {
            Logger.w(tag,
                StringDecoder._se_v1("").intern(), serviceName);
            return null;
        }
        // The service's route-by value decides which of the device's countries is used; a null
        // code ends the lookup.
        String countryCode = CountryResolver.getCountryCode(context, cacheProvider, serviceConfig.getRouteBy(), grsBaseInfo, overseaServer);
        if (countryCode == null) {
            Logger.w(tag,
                StringDecoder._se_v1("").intern(), serviceConfig.getRouteBy());
            return null;
        }
        Map<String, String> countryServersOne;
        List<CountryGroup> countryGroups = serviceConfig.getCountryGroups();
        // Services without their own groups use the shared countryServers, so initCountryServers
        // must have run for those to resolve.
        if (countryGroups == null || countryGroups.size() == 0) {
            countryServersOne = countryServers;
        } else {
            countryServersOne = buildCountryMap(countryGroups, grsBaseInfo, countryCode);
        }
        // The value is a country-group id, which keys the service's endpoints as set in
        // parseServices.
        String accessCountries = countryServersOne.get(countryCode);
        ServiceEndpoint endPoint = serviceConfig.getEndpoint(accessCountries);
        if (endPoint == null) {
            return null;
        }
        return endPoint.getAddresses();
    }

    /**
     * One-shot conversion of the global countryGroups into countryServers for the three countries
     * in grsBaseInfo.
     */
    public void initCountryServers(GrsBaseInfo grsBaseInfo) {
        countryServers.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

        if (this.countryGroups != null && !this.countryGroups.isEmpty()) {
            for (CountryGroup countryGroup : this.countryGroups) {
                if (countryGroup.getCountries().contains(grsBaseInfo.getIssueCountry())) {
                    countryServers.put(grsBaseInfo.getIssueCountry(), countryGroup.getId());
                }
                if (countryGroup.getCountries().contains(grsBaseInfo.getRegCountry())) {
                    countryServers.put(grsBaseInfo.getRegCountry(), countryGroup.getId());
                }
                if (countryGroup.getCountries().contains(grsBaseInfo.getSerCountry())) {

                    countryServers.put(grsBaseInfo.getSerCountry(), countryGroup.getId());
                }
            }
            // Clearing the groups makes repeat calls only re-put the seed entry. It also lets the
            // next parseConfig call parse a file's global groups again.
            this.countryGroups = null;
        }
    }

    /**
     * Subclass hook run first in resolveConfig, and only in extended mode.
     */
    public abstract int parseExtendedConfig(String configStr);

    public Set<String> getServiceIds() {
        return serviceIds;
    }

    /**
     * A JSONException from any entry stops the loop and propagates, but services added before it
     * stay in configModel and serviceIds.
     */
    public void parseServices(JSONArray servicesArray) throws JSONException {
        if (servicesArray == null || servicesArray.length() == 0) {
            return;
        }
        for (int i = 0; i < servicesArray.length(); i++) {
            JSONObject serviceObj = servicesArray.getJSONObject(i);
            ServiceConfig serviceConfig = new ServiceConfig();
            String serviceId = serviceObj.getString(StringDecoder._se_v1("").intern());
            serviceConfig.setServiceName(serviceId);
            // The id is recorded before the mode check, so in non-extended mode ids are tracked
            // but no ServiceConfig is stored.
            if (serviceIds.contains(serviceId)) {
                continue;
            }
            serviceIds.add(serviceId);
            if (this.extendedFormat) {
                final String algAttr = serviceObj.getString(StringDecoder._se_v1("").intern());
                serviceConfig.setRouteBy(algAttr);
                JSONArray servers = serviceObj.getJSONArray(StringDecoder._se_v1("").intern());
                for (int j = 0; j < servers.length(); j++) {
                    JSONObject serverObj = (JSONObject) servers.get(j);
                    ServiceEndpoint endPoint = new ServiceEndpoint();
                    String key = StringDecoder._se_v1("").intern();
                    String altKey = StringDecoder._se_v1("").intern();
                    // The country-group id comes from a primary key, then an alternate key, else
                    // null.
                    String baseURL = serverObj.has(key)
                        ? serverObj.getString(key)
                        : serverObj.has(altKey) ? serverObj.getString(altKey)
                            : null;
                    if (baseURL == null) {
                        Logger.v(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern());
                        // A server entry without a group id gets a fixed default id, so it is
                        // still reachable as that group's endpoint.
                        baseURL = StringDecoder._se_v1("").intern();
                    }
                    endPoint.setCountryGroup(baseURL);
                    JSONObject headers = serverObj.getJSONObject(StringDecoder._se_v1("").intern());
                    Map<String, String> headerMap = new HashMap<>(16);
                    // Every value is read with getString, and the map becomes the endpoint's
                    // address map returned by getServiceMap.
                    Iterator<String> iterator = headers.keys();
                    while (iterator.hasNext()) {
                        String headerKey = iterator.next();
                        headerMap.put(headerKey, headers.getString(headerKey));
                    }
                    endPoint.setAddresses(headerMap);
                    // Endpoints are keyed by group id, so two servers with the same id are both
                    // passed to addEndpoint under one key.
                    serviceConfig.addEndpoint(endPoint.getCountryGroup(), endPoint);
                }

                // Per-service groups are optional; when both keys are absent, null is stored and
                // getServiceMap falls back to countryServers.
                List<CountryGroup> countryGroups = null;
                String groupsKey = StringDecoder._se_v1("").intern();
                if (serviceObj.has(groupsKey)) {
                    countryGroups =
                        parseCountryGroups(serviceObj.getJSONArray(groupsKey));
                } else {
                    String altGroupsKey = StringDecoder._se_v1("").intern();
                    if (serviceObj.has(altGroupsKey)) {
                        countryGroups =
                            parseCountryGroups(serviceObj.getJSONArray(altGroupsKey));
                    } else {
                        Logger.i(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern());
                    }
                }
                serviceConfig.setCountryGroups(countryGroups);
                if (this.configModel == null) {
                    this.configModel = new LocalConfig();
                }
                this.configModel.addService(serviceId, serviceConfig);
            }
        }
    }

    /**
     * Replaces countryGroups with a new list before parsing, so on any failure the field is empty
     * rather than null, and parseConfig will retry with the next file.
     */
    public int parseCountryConfig(String configStr) {
        JSONObject rootObj;
        JSONArray countriesArray = null;
        String countriesKey = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        this.countryGroups = new ArrayList<>(16);
        try {
            rootObj = new JSONObject(configStr);
            if (rootObj.has(countriesKey)) {
                countriesArray = rootObj.getJSONArray(countriesKey);
            } else {
                String altCountriesKey = StringDecoder._se_v1("").intern();
                if (rootObj.has(altCountriesKey)) {
                    countriesArray = rootObj.getJSONArray(altCountriesKey);
                } else {
                    Logger.e(tag,
                        StringDecoder._se_v1("").intern());
                }
            }
            // Returns -1 only when neither key holds an array. An empty result from
            // parseCountryGroups still returns 0.
            if (countriesArray == null) {
                return -1;
            }
            countryGroups.addAll(parseCountryGroups(countriesArray));
            return 0;
        } catch (JSONException e) {
            Logger.w(tag,
                StringDecoder._se_v1("").intern(), e);
            return -1;
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public int parseServiceConfig(String configStr) {
        JSONObject rootObj;
        try {
            rootObj = new JSONObject(configStr);
            // A missing services key throws JSONException and yields -1, the same as malformed
            // JSON.
            parseServices(rootObj.getJSONArray(StringDecoder._se_v1("").intern()));
            return 0;
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), e);
            return -1;
        }
    }
}
