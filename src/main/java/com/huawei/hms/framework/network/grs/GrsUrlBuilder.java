package com.huawei.hms.framework.network.grs;

import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads an address from a routing answer: an object of services, each an object of keys and addresses. */
public class GrsUrlBuilder {
    private GrsUrlBuilder() {
    }

    public static String build(String services, String serviceName, String key) {
        if (TextUtils.isEmpty(services)) {
            return "";
        }
        try {
            JSONObject service = new JSONObject(services).optJSONObject(serviceName);
            return service == null ? "" : service.optString(key, "");
        } catch (JSONException e) {
            Logger.w("GrsUrlBuilder", "bad routing answer", e);
            return "";
        }
    }
}
