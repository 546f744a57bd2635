package com.meizu.cloud.pushsdk.platform;

import android.util.Base64;

/**
 * A push id in the form that starts with the device id: push ids may come Base64-encoded (URL-safe); one that
 * does not decode is kept as it is.
 */
public class PushIdConverter {

    public static String convert(String pushId) {
        if (pushId == null) {
            return null;
        }
        try {
            return new String(Base64.decode(pushId, Base64.URL_SAFE | Base64.NO_WRAP), "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return pushId;
        }
    }
}
