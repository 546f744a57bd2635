/*
 * Holds three alert flags, each true unless the JSON sets it false. parse is package-private and
 * is called here from AdvanceSetting, and the setters allow the flags to be overridden later.
 */
package com.meizu.cloud.pushsdk.notification.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Whether a notification sounds, flashes the light and vibrates.
 */
public class NotifyType implements Serializable {
    private boolean sound = true;
    private boolean lights = true;
    private boolean vibrate = true;

    static NotifyType parse(JSONObject json) {
        NotifyType type = new NotifyType();
        if (json != null) {
            // The true fallback means a missing key leaves the flag on, which matches the field
            // initializers.
            type.sound = json.optBoolean("sound", true);
            type.lights = json.optBoolean("lights", true);
            type.vibrate = json.optBoolean("vibrate", true);
        }
        return type;
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public boolean isLights() {
        return lights;
    }

    public void setLights(boolean lights) {
        this.lights = lights;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }
}
