package com.huawei.hms.framework.network.grs.local.model;

/** The local config under its short names, with the header's tag and expiry. */
public class a extends LocalConfig {
    private String etag;
    private long expire;

    public void b(String etag) {
        this.etag = etag;
    }

    public void a(long expire) {
        this.expire = expire;
    }

    public void a(String serviceName, c serviceConfig) {
        addService(serviceName, serviceConfig);
    }
}
