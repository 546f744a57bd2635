package com.getui.gtc.api;

/** What the core knows of an SDK that it loads: its module, app id, version and the client id. */
public final class SdkInfo {
    private final String moduleName;
    private final String appid;
    private final String version;
    private final String cid;

    private SdkInfo(Builder builder) {
        moduleName = builder.moduleName;
        appid = builder.appid;
        version = builder.version;
        cid = builder.cid;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getAppid() {
        return appid;
    }

    public String getVersion() {
        return version;
    }

    public String getCid() {
        return cid;
    }

    /** The SDK's own config address: none of the SDKs here has one, so the config server's is used. */
    public String getPsUrl() {
        return null;
    }

    public static final class Builder {
        private String moduleName;
        private String appid;
        private String version;
        private String cid;

        public Builder moduleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public Builder appid(String appid) {
            this.appid = appid;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder cid(String cid) {
            this.cid = cid;
            return this;
        }

        public SdkInfo build() {
            return new SdkInfo(this);
        }
    }
}
