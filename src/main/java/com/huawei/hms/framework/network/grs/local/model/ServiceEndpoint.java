/*
 * Addresses of one service for one country group, as parsed from the local config.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;

/** The addresses (by key) of a service for one country group. */
public class ServiceEndpoint {
    private String countryGroup;
    /**
     * Keyed by the endpoint's parameter names, with their text values; null until setAddresses is
     * called.
     */
    private Map<String, String> addresses;

    public String getCountryGroup() {
        return countryGroup;
    }

    public void setCountryGroup(String countryGroup) {
        this.countryGroup = countryGroup;
    }

    public Map<String, String> getAddresses() {
        return addresses;
    }

    public void setAddresses(Map<String, String> addresses) {
        this.addresses = addresses;
    }
}
