package com.huawei.hms.framework.network.grs;

/** App-wide routing settings: the name of the routing config that the app ships in its assets. */
public class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    private static final String APP_CONFIG_NAME = "grs_app_config.json";

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    public String getAppConfigName() {
        return APP_CONFIG_NAME;
    }
}
