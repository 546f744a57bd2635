/*
 * Extracts the id or key that identifies a notification from a message's notification JSON. It
 * returns null instead of throwing for a null message, empty text, malformed JSON, or JSON with
 * neither field.
 */
package com.meizu.cloud.pushsdk.notification.model;

import android.text.TextUtils;

import com.meizu.cloud.pushsdk.handler.MessageV3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notification a message is about (by id, or by key): null when the message names none.
 */
public class NotificationModel {
    private int notifyId;
    private String notifyKey;

    public static NotificationModel from(MessageV3 message) {
        if (message == null || TextUtils.isEmpty(message.getNotificationMessage())) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(message.getNotificationMessage());
            // Only one of the two keys has to be present. For example, {"notifyKey":"k"} yields
            // notifyId 0 and notifyKey "k".
            if (!json.has("notifyId") && !json.has("notifyKey")) {
                return null;
            }
            NotificationModel model = new NotificationModel();
            model.notifyId = json.optInt("notifyId");
            model.notifyKey = json.optString("notifyKey", null);
            return model;
        } catch (JSONException e) {
            return null;
        }
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getNotifyKey() {
        return notifyKey;
    }
}
