package com.huawei.hms.framework.network.grs.local.model;

import java.util.ArrayList;
import java.util.List;

/** A service config under its short names. */
public class c extends ServiceConfig {
    public void b(String serviceName) {
        setServiceName(serviceName);
    }

    public void c(String routeBy) {
        setRouteBy(routeBy);
    }

    public void a(String countryGroup, d endpoint) {
        addEndpoint(countryGroup, endpoint);
    }

    public void a(List<b> countryGroups) {
        setCountryGroups(countryGroups == null ? null : new ArrayList<CountryGroup>(countryGroups));
    }
}
