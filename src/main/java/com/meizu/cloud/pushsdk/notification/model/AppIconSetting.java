/*
 * Parses the large-icon choice: whether to use the app's default large icon, and an optional URL
 * to load one from.
 */
package com.meizu.cloud.pushsdk.notification.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The notification's large icon: the app's own, or one loaded from a URL.
 */
public class AppIconSetting implements Serializable {
    /**
     * Defaults to true, so a missing object or key keeps the app's own icon, and parse uses the
     * same fallback.
     */
    private boolean defaultLargeIcon = true;
    private String largeIconUrl;

    public static AppIconSetting parse(JSONObject json) {
        AppIconSetting setting = new AppIconSetting();
        if (json != null) {
            setting.defaultLargeIcon = json.optBoolean("defaultLargeIcon", true);
            // Stays null when "largeIconUrl" is absent.
            setting.largeIconUrl = json.optString("largeIconUrl", null);
        }
        return setting;
    }

    public boolean isDefaultLargeIcon() {
        return defaultLargeIcon;
    }

    public String getLargeIconUrl() {
        return largeIconUrl;
    }
}
