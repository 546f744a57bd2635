/*
 * Captures client identity and environment values from PushConfig when constructed, and serializes
 * them to a JSON string. The constructor copies config values and stamps the current time. toJson
 * turns null fields into "", adds device, process, notification and network details read at call
 * time, and wraps the body in a root object with the timestamp. toJson is private and static and
 * takes the instance as its argument.
 */
package com.igexin.push.core.action2;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.codec.Codec;
import com.igexin.push.check.DeviceInfo2;
import com.igexin.push.check.EnvironmentChecker;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.ContextProvider;
import com.igexin.push.core.PushConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientInfo {
    public String appId;
    public String secret;
    public String token;
    public long   timestamp;
    public String brand;
    public String sdkInfo;
    public String deviceId;
    public String pkgName;
    public String imsi;
    public String osType;
    public String osVersion;
    public String appKey;
    public String clientId;
    public String status;
    public String region;

    /**
     * Values are copied once, so later PushConfig changes are not reflected. clientId is never set
     * here and is serialized as "" unless assigned afterwards.
     */
    public ClientInfo() {
        sdkInfo = StringDecoder.decode("").intern();
        if (PushConfig.sdkVersion != null) {
            // The SDK version is appended after a decoded separator only when
            // PushConfig.sdkVersion is non-null; otherwise sdkInfo is just the decoded base
            // string.
            sdkInfo = sdkInfo + StringDecoder.decode("").intern() + PushConfig.sdkVersion;
        }
        status = StringDecoder.decode("").intern();
        appId = PushConfig.appId;
        appKey = PushConfig.appKey;
        deviceId = PushConfig.deviceId;
        pkgName = PushConfig.pkgName;
        osType = StringDecoder.decode("").intern();
        // osVersion is a decoded prefix followed by the platform release string.
        osVersion = StringDecoder.decode("").intern() + Build.VERSION.RELEASE;
        brand = StringDecoder.decode("").intern();
        imsi = PushConfig.imsi;
        timestamp = System.currentTimeMillis();
        token = PushConfig.token;
        secret = PushConfig.secret;
        region = PushConfig.region;
    }

    /**
     * Any put that fails throws JSONException out to the caller. Model, manufacturer and process
     * name are put without a null check, unlike the instance fields.
     */
    private static String toJson(ClientInfo clientInfo) throws JSONException {
        String empty = "";
        JSONObject body = new JSONObject();
        String pkgName = null;
        if (clientInfo.pkgName != null) {
            pkgName = clientInfo.pkgName;
        } else {
            pkgName = empty;
        }

        body.put(StringDecoder.decode("").intern(), pkgName);
        body.put(StringDecoder.decode("").intern(), clientInfo.appId != null ? clientInfo.appId : empty);
        body.put(StringDecoder.decode("").intern(), clientInfo.appKey != null ? clientInfo.appKey : empty);
        body.put(StringDecoder.decode("").intern(), clientInfo.deviceId != null ? clientInfo.deviceId : empty);
        body.put(StringDecoder.decode("").intern(), clientInfo.status != null ? clientInfo.status : empty);
        body.put(StringDecoder.decode("").intern(), clientInfo.sdkInfo != null ? clientInfo.sdkInfo : empty);
        // A constant decoded value, not taken from the instance.
        body.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        body.put(StringDecoder.decode("").intern(), clientInfo.brand != null ? clientInfo.brand : empty);
        // The decoded prefix is always added, so this value is the prefix alone when imsi is null.
        body.put(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern() + (clientInfo.imsi != null ? clientInfo.imsi : empty));
        body.put(StringDecoder.decode("").intern(), clientInfo.token != null ? clientInfo.token : empty);
        body.put(StringDecoder.decode("").intern(), clientInfo.secret != null ? clientInfo.secret : empty);
        body.put(StringDecoder.decode("").intern(), clientInfo.osVersion != null ? clientInfo.osVersion : empty);
        body.put(StringDecoder.decode("").intern(), clientInfo.clientId != null ? clientInfo.clientId : empty);
        body.put(StringDecoder.decode("").intern(), DeviceInfo2.getModel());
        body.put(StringDecoder.decode("").intern(), DeviceInfo2.getManufacturer());
        // TextUtils.isEmpty treats both null and "" as empty, so either becomes "".
        body.put(StringDecoder.decode("").intern(), TextUtils.isEmpty(clientInfo.region) ? empty : clientInfo.region);

        body.put(StringDecoder.decode("").intern(), PushConfig.channelInfo != null ? PushConfig.channelInfo : empty);

        // The active network type is read on each call, not at construction time.
        String activeNetTypeName = ContextProvider.Holder.getInstance().getActiveNetType(PushConfig.appContext).getName();

        // The network type is only reported when it differs from the default one
        if (!CoreConstants.intentServiceClassName.equals(activeNetTypeName)) {
            body.put(StringDecoder.decode("").intern(), activeNetTypeName);
        }

        ContextProvider.Holder.getInstance();
        body.put(StringDecoder.decode("").intern(), ContextProvider.getProcessName(PushConfig.appContext));
        // Notification permission state is written as the integer 1 or 0, not as a boolean.
        body.put(StringDecoder.decode("").intern(), EnvironmentChecker.notificationsEnabled(PushConfig.appContext) ? 1 : 0);

        // The raw config is decoded, falling back to "". replaceAll treats the decoded pattern as
        // a regular expression and strips every match.
        body.put(StringDecoder.decode("").intern(),
                Codec.decodeOrDefault(PushConfig.rawConfig, "").replaceAll(StringDecoder.decode("").intern(), ""));
        JSONObject root = new JSONObject();

        root.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        // The construction-time timestamp is stored as a string, e.g. 42L becomes "42".
        root.put(StringDecoder.decode("").intern(), "" + clientInfo.timestamp);
        // The body is nested as an object, not a string, and the result is the root's compact JSON
        // text.
        root.put("", body);
        return root.toString();
    }
}
