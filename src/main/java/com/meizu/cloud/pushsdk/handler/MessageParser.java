/*
 * parse reads a fixed set of top-level keys through the opt accessors and then always runs
 * readSettings. readSettings decodes the five notification settings objects from the
 * notificationMessage text, and MessageV3's factories call it too. serialize writes the same plain
 * keys, so serialize followed by parse restores them. The settings objects are not written; they
 * are rebuilt from notificationMessage on the way back in.
 */
package com.meizu.cloud.pushsdk.handler;

import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;
import com.meizu.cloud.pushsdk.notification.model.AdvertisementOption;
import com.meizu.cloud.pushsdk.notification.model.AppIconSetting;
import com.meizu.cloud.pushsdk.notification.model.NotificationStyle;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a {@link MessageV3} into its JSON text and back; a text that is no JSON gives an empty message.
 */
public class MessageParser {
    private static final String TAG = "MessageParser";

    public static MessageV3 parse(String text) {
        MessageV3 message = new MessageV3();
        try {
            // Empty or null text is read as {}, so every field takes its default instead of
            // raising a JSONException.
            JSONObject json = new JSONObject(TextUtils.isEmpty(text) ? "{}" : text);
            // The null fallback leaves an absent key as null rather than an empty string.
            message.taskId = json.optString("taskId", null);
            message.seqId = json.optString("seqId", null);
            message.deviceId = json.optString("deviceId", null);
            message.title = json.optString("title", null);
            message.content = json.optString("content", null);
            message.packageName = json.optString("packageName", null);
            message.uploadDataPackageName = json.optString("uploadDataPackageName", null);
            message.pushTimestamp = json.optString("pushTimestamp", null);
            // optInt and optLong give 0 when the key is absent or not a number.
            message.clickType = json.optInt("clickType");
            message.activity = json.optString("activity", null);
            message.webUrl = json.optString("webUrl", null);
            message.uriPackageName = json.optString("uriPackageName", null);
            message.throughMessage = json.optString("throughMessage", null);
            message.notificationMessage = json.optString("notificationMessage", null);
            message.delayedReportMillis = json.optLong("delayedReportMillis");
            JSONObject params = json.optJSONObject("params");
            if (params != null) {
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Each value is kept as text; a nested object or array becomes its JSON text.
                    message.paramsMap.put(key, params.optString(key));
                }
            }
        } catch (JSONException e) {
            // Only the JSONObject constructor throws here, since the opt accessors do not, so a
            // failure leaves every field at its default.
            DebugLogger.e(TAG, "not a message: " + e.getMessage());
        }
        // Runs even after a failure, so the settings fields are assigned on every call.
        readSettings(message);
        return message;
    }

    /** Reads the notification settings out of the message's notification message (JSON). */
    static void readSettings(MessageV3 message) {
        JSONObject settings = null;
        if (!TextUtils.isEmpty(message.notificationMessage)) {
            try {
                settings = new JSONObject(message.notificationMessage);
            } catch (JSONException e) {
                DebugLogger.e(TAG, "no notification settings: " + e.getMessage());
            }
        }
        // An empty or unparsable notification message falls back to an empty object, so each
        // settings parse below is handed null for its section.
        if (settings == null) {
            settings = new JSONObject();
        }
        message.advanceSetting = AdvanceSetting.parse(settings.optJSONObject("advanceSetting"));
        message.advanceSettingEx = AdvanceSettingEx.parse(settings.optJSONObject("advanceSettingEx"));
        message.appIconSetting = AppIconSetting.parse(settings.optJSONObject("appIconSetting"));
        message.notificationStyle = NotificationStyle.parse(settings.optJSONObject("notificationStyle"));
        message.advertisementOption = AdvertisementOption.parse(settings.optJSONObject("advertisementOption"));
    }

    public static String serialize(MessageV3 message) {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so null strings are left out of
            // the text and parse reads them back as null.
            json.put("taskId", message.taskId);
            json.put("seqId", message.seqId);
            json.put("deviceId", message.deviceId);
            json.put("title", message.title);
            json.put("content", message.content);
            json.put("packageName", message.packageName);
            json.put("uploadDataPackageName", message.uploadDataPackageName);
            json.put("pushTimestamp", message.pushTimestamp);
            json.put("clickType", message.clickType);
            json.put("activity", message.activity);
            json.put("webUrl", message.webUrl);
            json.put("uriPackageName", message.uriPackageName);
            json.put("throughMessage", message.throughMessage);
            json.put("notificationMessage", message.notificationMessage);
            json.put("delayedReportMillis", message.delayedReportMillis);
            // Copied into a JSON object; parse reads it back into paramsMap with every value as
            // text.
            json.put("params", new JSONObject(message.paramsMap));
        } catch (JSONException e) {
            // On failure the text still holds the keys written before it.
            DebugLogger.e(TAG, "cannot write message: " + e.getMessage());
        }
        return json.toString();
    }
}
