/*
 * Holds a country group read from the local config: the config key as its id, its name, its
 * description and its countries.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.Set;

/** A named group of countries that share the same endpoints. */
public class CountryGroup {
    private String id;
    private String name;
    private String description;
    /**
     * The parser passes a set, so duplicate countries collapse; the field is null until
     * setCountries is called.
     */
    private Set<String> countries;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Set<String> getCountries() {
        return countries;
    }

    public void setCountries(Set<String> countries) {
        this.countries = countries;
    }
}
