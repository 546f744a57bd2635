/*
 * Builds a notification's alert settings from a JSON object, and falls back to sound, lights and
 * vibrate all on when the object or its "notifyType" entry is absent.
 */
package com.meizu.cloud.pushsdk.notification.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * How a notification alerts (its notify type).
 */
public class AdvanceSetting implements Serializable {
    private NotifyType notifyType = new NotifyType();

    public static AdvanceSetting parse(JSONObject json) {
        AdvanceSetting setting = new AdvanceSetting();
        if (json != null) {
            // A missing "notifyType" makes optJSONObject return null, and NotifyType.parse turns
            // that into all three flags on.
            setting.notifyType = NotifyType.parse(json.optJSONObject("notifyType"));
        }
        return setting;
    }

    public NotifyType getNotifyType() {
        return notifyType;
    }
}
