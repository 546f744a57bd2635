/*
 * One service of the local config: its routing rule, its own country groups and its endpoints
 * keyed by country-group name.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A service of the local routing config: how its country is picked, its groups and endpoints. */
public class ServiceConfig {
    private String serviceName;
    private String routeBy;
    /**
     * Null when the config gave no groups object for the service; empty when the object could not
     * be read.
     */
    private List<CountryGroup> countryGroups;
    private final Map<String, ServiceEndpoint> endpoints = new ConcurrentHashMap<>(16);

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getRouteBy() {
        return routeBy;
    }

    public void setRouteBy(String routeBy) {
        this.routeBy = routeBy;
    }

    public List<CountryGroup> getCountryGroups() {
        return countryGroups;
    }

    public void setCountryGroups(List<CountryGroup> countryGroups) {
        this.countryGroups = countryGroups;
    }

    public void addEndpoint(String countryGroup, ServiceEndpoint endpoint) {
        // ConcurrentHashMap rejects nulls, so a null group or endpoint throws
        // NullPointerException; an endpoint already stored for the group is replaced.
        endpoints.put(countryGroup, endpoint);
    }

    public ServiceEndpoint getEndpoint(String countryGroup) {
        // A null group returns null, because ConcurrentHashMap.get throws on a null key.
        return countryGroup == null ? null : endpoints.get(countryGroup);
    }
}
