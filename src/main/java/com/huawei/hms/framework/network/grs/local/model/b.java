package com.huawei.hms.framework.network.grs.local.model;

import java.util.Set;

/** A country group under its short names. */
public class b extends CountryGroup {
    public void b(String id) {
        setId(id);
    }

    public void c(String name) {
        setName(name);
    }

    public void a(String description) {
        setDescription(description);
    }

    public void a(Set<String> countries) {
        setCountries(countries);
    }
}
