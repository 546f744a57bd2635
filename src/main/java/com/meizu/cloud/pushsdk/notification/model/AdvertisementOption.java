/*
 * Reads the two advertising package names from a JSON object. With no setters, parse is the only
 * place the fields are written, and each stays null when its key or the whole object is missing.
 */
package com.meizu.cloud.pushsdk.notification.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The package an advertising message promotes, and the package whose install it counts.
 */
public class AdvertisementOption implements Serializable {
    private String adPackage;
    private String adInstallPackage;

    public static AdvertisementOption parse(JSONObject json) {
        AdvertisementOption option = new AdvertisementOption();
        if (json != null) {
            // Both keys are read independently, so either one can be present without the other.
            option.adPackage = json.optString("adPackage", null);
            option.adInstallPackage = json.optString("adInstallPackage", null);
        }
        return option;
    }

    public String getAdPackage() {
        return adPackage;
    }

    public String getAdInstallPackage() {
        return adInstallPackage;
    }
}
