/*
 * Holds the parsed local routing config: the header's tag and expiry and the services by name.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The local routing config of an app: its name, the header's tag and expiry, and its services. */
public class LocalConfig {
    private String name;
    private String etag;
    private long expire;
    /**
     * A ConcurrentHashMap accepts no null key or value, so addService with either one null throws
     * NullPointerException; a second service with the same name replaces the first.
     */
    private final Map<String, ServiceConfig> services = new ConcurrentHashMap<>(16);

    public void setName(String name) {
        this.name = name;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public String getAppName() {
        return name;
    }

    public ServiceConfig getService(String serviceName) {
        // ConcurrentHashMap.get throws on a null key, so a null name returns null instead.
        return serviceName == null ? null : services.get(serviceName);
    }

    public void addService(String serviceName, ServiceConfig serviceConfig) {
        services.put(serviceName, serviceConfig);
    }
}
