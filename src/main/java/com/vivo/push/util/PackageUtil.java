/*
 * Reads string values from any installed package's manifest meta-data. AppMetaData uses metaData
 * for the app's own settings, and getAppId reads another package's id. getAppKey turns the app's
 * stored Base64 text into an RSA public key.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/** A package's push registration from its manifest's meta-data: its app id, and the app's key for the host's signatures. */
public final class PackageUtil {
    private static final String TAG = "PackageUtil";

    private PackageUtil() {
    }

    /**
     * Returns null when the package is not installed, has no meta-data, or lacks the key.
     * Non-string values come back as their text; for example, an integer 12345 gives "12345".
     */
    static String metaData(Context context, String packageName, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppId(Context context, String packageName) {
        return metaData(context, packageName, StringDecoder._se_v1("").intern());
    }

    /** The app's public key (X.509, Base64 in the meta-data), or null. */
    public static PublicKey getAppKey(Context context) {
        String key = metaData(context, context.getPackageName(), StringDecoder._se_v1("").intern());
        if (key == null) {
            return null;
        }
        try {
            // The text must be Base64 of an X.509-encoded RSA key. Bad Base64 or bad key bytes
            // throw; each such exception is caught, logged with the key text, and turned into
            // null.
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
        } catch (Exception e) {
            LogUtil.error(TAG, key, e);
            return null;
        }
    }
}
