/*
 * Each recognised key overwrites one static setting of the package, and an absent key keeps the
 * current value; ConfigManager.load calls this with the saved JSON at start.
 */
package com.igexin.push.config;

import com.igexin.log.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Applies a server config (JSON) to the push client's settings: addresses, intervals and lists.
public final class ConfigApplier {

    private ConfigApplier() {
    }

    // False when it isn't a config.
    public static boolean apply(String json, boolean fromServer) {
        try {
            // Unparseable text fails here, before any setting changes, and returns false.
            JSONObject config = new JSONObject(json);
            SDKUrlConfig.connectAddress = config.optString("connect_address", SDKUrlConfig.connectAddress);
            SDKUrlConfig.biUploadServiceUrl = config.optString("bi_upload_url", SDKUrlConfig.biUploadServiceUrl);
            JSONArray xfr = config.optJSONArray("xfr_addresses");
            // The candidate list is replaced whole only when the key holds an array; a failing
            // element read still leaves the two addresses assigned above changed.
            if (xfr != null) {
                String[] addresses = new String[xfr.length()];
                for (int i = 0; i < addresses.length; i++) {
                    addresses[i] = xfr.getString(i);
                }
                SDKUrlConfig.xfrAddress = addresses;
            }
            // optLong and optInt fall back to the current value when the key is missing or not
            // numeric.
            SdkConfig.heartbeatInterval = config.optLong("heartbeat_interval", SdkConfig.heartbeatInterval);
            RemoteConfig.pollingInterval = config.optLong("polling_interval", RemoteConfig.pollingInterval);
            ConnectConfig.responseTimeout = config.optInt("response_timeout", ConnectConfig.responseTimeout);
            PushConfig.silentStartHour = config.optInt("silent_start", PushConfig.silentStartHour);
            PushConfig.silentDuration = config.optInt("silent_duration", PushConfig.silentDuration);
            PushConfig.expireTime = config.optLong("expire_time", PushConfig.expireTime);
            ConfigFlags.recordTimeEnabled = config.optBoolean("record_time", ConfigFlags.recordTimeEnabled);
            return true;
        } catch (JSONException e) {
            // fromServer only chooses the wording of this log line.
            Logger2.log("config " + (fromServer ? "from server" : "saved") + " not applied: " + e);
            return false;
        }
    }
}
