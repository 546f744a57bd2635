/*
 * Holds the ringtone title read from a JSON object, and the setter lets a caller replace it after
 * parsing.
 */
package com.meizu.cloud.pushsdk.notification.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The title of the ringtone a notification plays.
 */
public class AdvanceSettingEx implements Serializable {
    private String soundTitle;

    public static AdvanceSettingEx parse(JSONObject json) {
        AdvanceSettingEx setting = new AdvanceSettingEx();
        if (json != null) {
            // The null fallback leaves soundTitle null when the key is missing, and a null object
            // leaves it null as well.
            setting.soundTitle = json.optString("soundTitle", null);
        }
        return setting;
    }

    public String getSoundTitle() {
        return soundTitle;
    }

    public void setSoundTitle(String soundTitle) {
        this.soundTitle = soundTitle;
    }
}
