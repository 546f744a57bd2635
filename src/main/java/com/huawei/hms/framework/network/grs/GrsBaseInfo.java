package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

/**
 * What a routing query is made for: the app and its service, registration and issue countries.
 */
public class GrsBaseInfo {
    private String serCountry;
    private String regCountry;
    private String issueCountry;
    private String appName;

    public String getSerCountry() {
        return serCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public String getRegCountry() {
        return regCountry;
    }

    public String getIssueCountry() {
        return issueCountry;
    }

    public String getAppName() {
        return appName;
    }

    /** The key under which answers for this app (and package) and its countries are kept. */
    public String getGrsParasKey(boolean withPackageName, boolean withCountries, Context context) {
        StringBuilder key = new StringBuilder(String.valueOf(appName));
        if (withPackageName && context != null) {
            key.append('#').append(context.getPackageName());
        }
        if (withCountries) {
            key.append('#').append(serCountry).append('#').append(regCountry).append('#').append(issueCountry);
        }
        return key.toString();
    }

    /** The query parameters of a routing request: the countries and the app name that are set. */
    public String getGrsReqParamJoint(boolean withPackageName, boolean withCountries, String appName,
        Context context) {
        StringBuilder joint = new StringBuilder();
        appendParam(joint, StringDecoder._se_v1("").intern(), TextUtils.isEmpty(appName) ? this.appName : appName);
        if (withPackageName && context != null) {
            appendParam(joint, StringDecoder._se_v1("").intern(), context.getPackageName());
        }
        if (withCountries) {
            appendParam(joint, StringDecoder._se_v1("").intern(), serCountry);
            appendParam(joint, StringDecoder._se_v1("").intern(), regCountry);
            appendParam(joint, StringDecoder._se_v1("").intern(), issueCountry);
        }
        return joint.toString();
    }

    private static void appendParam(StringBuilder joint, String name, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (joint.length() > 0) {
            joint.append('&');
        }
        joint.append(name).append('=').append(value);
    }
}
