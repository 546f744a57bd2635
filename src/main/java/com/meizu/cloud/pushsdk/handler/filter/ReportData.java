/*
 * Carries four credential values (app id, app key, token and secret) and turns them into a
 * parameter string through ParamMap. Instances are normally built with Builder, whose build passes
 * itself to the constructor. The fields have getters but no setters.
 */
package com.meizu.cloud.pushsdk.handler.filter;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.tracking.payload.ParamMap;

public class ReportData {
    private String appId;
    private String appKey;
    private String token;
    private String secret;

    /**
     * Leaves all four fields null, unlike the Builder path, so getters and toParams see null here.
     */
    public ReportData() {

    }

    public ReportData(Builder builder) {
        // Null or empty builder values become "", so a built instance holds no null. For example,
        // withToken(null) gives getToken() equal to "".
        this.appId = !TextUtils.isEmpty(builder.appId) ? builder.appId : "";
        this.appKey = !TextUtils.isEmpty(builder.appKey) ? builder.appKey : "";
        this.token = !TextUtils.isEmpty(builder.token) ? builder.token : "";
        this.secret = !TextUtils.isEmpty(builder.secret) ? builder.secret : "";
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Adds app id, app key, token and secret in that fixed order, under keys returned by
     * StringDecoder, then returns ParamMap's string form.
     */
    public String toParams() {
        ParamMap paramMap = new ParamMap();
        paramMap.add(StringDecoder._se_v1("").intern(), this.appId);
        paramMap.add(StringDecoder._se_v1("").intern(), this.appKey);
        paramMap.add(StringDecoder._se_v1("").intern(), this.token);
        paramMap.add(StringDecoder._se_v1("").intern(), this.secret);
        return paramMap.toString();
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }

    /**
     * Each with method stores its value and returns the same Builder for chaining. Values left
     * unset stay null until the constructor replaces them with "".
     */
    public static class Builder {
        private String appId;
        private String appKey;
        private String token;
        private String secret;

        public Builder() {

        }

        public Builder withSecret(String secret) {
            this.secret = secret;
            return this;
        }

        public Builder withToken(String token) {
            this.token = token;
            return this;
        }

        public Builder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public ReportData build() {
            return new ReportData(this);
        }
    }

}
