/*
 * Holds the settings for routing-server queries. Each setter stores the given value as is, and
 * each getter returns it, with no checks, defaults or copying.
 */
package com.huawei.hms.framework.network.grs.report;

import java.util.List;

/** Where and how the routing server is asked: its base addresses, request paths and total timeout. */
public class GrsServiceConfig {
    /**
     * This is the caller's own list object, so later changes to that list show through
     * getBaseUrls.
     */
    private List<String> baseUrls;
    private String appNameUrlFormat;
    private String serviceUrlPath;
    /**
     * This is zero until setTotalTimeout is called, and nothing here fixes its unit.
     */
    private int totalTimeout;

    public List<String> getBaseUrls() {
        return baseUrls;
    }

    public void setBaseUrls(List<String> baseUrls) {
        this.baseUrls = baseUrls;
    }

    public String getAppNameUrlFormat() {
        return appNameUrlFormat;
    }

    public void setAppNameUrlFormat(String appNameUrlFormat) {
        this.appNameUrlFormat = appNameUrlFormat;
    }

    public String getServiceUrlPath() {
        return serviceUrlPath;
    }

    public void setServiceUrlPath(String serviceUrlPath) {
        this.serviceUrlPath = serviceUrlPath;
    }

    public int getTotalTimeout() {
        return totalTimeout;
    }

    public void setTotalTimeout(int totalTimeout) {
        this.totalTimeout = totalTimeout;
    }
}
