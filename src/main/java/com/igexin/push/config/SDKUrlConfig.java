package com.igexin.push.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// The push client's server addresses ("scheme://host:port" for sockets), which its config sets.
public final class SDKUrlConfig {

    public static volatile String connectAddress = "";
    public static volatile String biUploadServiceUrl = "";
    public static volatile String[] xfrAddress = new String[0];
    private static volatile String[] idcConfigUrl = new String[0];
    private static volatile String location = "";

    private SDKUrlConfig() {
    }

    // With several candidates, the fastest one probing found; else the configured one.
    public static String getConnectAddress() {
        if (hasMultipleXfr()) {
            String best = com.igexin.push.probe.XfrManager.getInstance().getCache().current();
            if (best != null) {
                return best;
            }
        }
        return connectAddress;
    }

    public static String getBiUploadServiceUrl() {
        return biUploadServiceUrl;
    }

    public static String[] getIdcConfigUrl() {
        return idcConfigUrl;
    }

    public static void setIdcConfigUrl(String[] urls) {
        idcConfigUrl = urls == null ? new String[0] : urls;
    }

    public static String getLocation() {
        return location;
    }

    public static void setLocation(String location) {
        SDKUrlConfig.location = location;
    }

    // the candidate addresses that probing picks the connect address from
    public static String[] getXfrAddress() {
        return xfrAddress;
    }

    public static List<String> getDefaultXfrList() {
        return new ArrayList<>(Arrays.asList(xfrAddress));
    }

    public static boolean hasMultipleXfr() {
        return xfrAddress.length > 1;
    }
}
