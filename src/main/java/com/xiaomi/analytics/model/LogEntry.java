/*
 * Base record for analytics log entries. The constructor captures the OS release and incremental
 * build, joined by a separator, along with a device id. toJson puts the type, level, app and
 * device fields under fixed keys. Subclasses extend toJson, and toJsonString serializes whatever
 * toJson returns.
 */
package com.xiaomi.analytics.model;

import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.DeviceFacts;

import org.json.JSONException;
import org.json.JSONObject;

public class LogEntry {
    public String appId;
    public String appPackage;
    public String appVersion;
    private String deviceId;
    public int logLevel;
    public int logType;
    private String osVersion;

    public LogEntry() {
        // This value is computed once per instance at construction, so every entry carries the OS
        // version of the device it was created on.
        this.osVersion = Build.VERSION.RELEASE + StringDecoder._se_v1("").intern() + Build.VERSION.INCREMENTAL;

        this.deviceId = DeviceFacts.getDeviceId();
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder._se_v1("").intern(), this.logType);
            jsonObject.put(StringDecoder._se_v1("").intern(), this.logLevel);
            jsonObject.put(StringDecoder._se_v1("").intern(), this.appVersion);
            jsonObject.put(StringDecoder._se_v1("").intern(), this.osVersion);
            jsonObject.put(StringDecoder._se_v1("").intern(), this.deviceId);
            jsonObject.put(StringDecoder._se_v1("").intern(), this.appPackage);
            jsonObject.put(StringDecoder._se_v1("").intern(), this.appId);
            return jsonObject;
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return null;
    }

    public String toJsonString() {
        JSONObject jsonObject = toJson();
        // A null result, whether from a failure here or from a subclass override, yields an empty
        // string rather than the text null.
        if (jsonObject == null)
            return "";

        return jsonObject.toString();
    }
}
