package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;

/** A service endpoint under its short names. */
public class d extends ServiceEndpoint {
    public void a(String countryGroup) {
        setCountryGroup(countryGroup);
    }

    public void a(Map<String, String> addresses) {
        setAddresses(addresses);
    }

    public String b() {
        return getCountryGroup();
    }
}
