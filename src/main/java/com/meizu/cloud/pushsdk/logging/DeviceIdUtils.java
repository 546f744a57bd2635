/*
 * Derives a device identifier once and caches it in a static field. When a certain system property
 * is set, it builds the id from the hardware serial followed by an app id; otherwise it asks a
 * reflectively located method and then TelephonyManager. Only a non-empty result counts as cached,
 * so a null or empty id is computed again on the next call.
 */
package com.meizu.cloud.pushsdk.logging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.H2a8295d5;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.reflect.InvokeResult;
import com.meizu.cloud.pushsdk.reflect.ReflectiveInvoker;

public class DeviceIdUtils {
    private static String cachedDeviceId = "";

    public static String getDeviceId(Context context) {
        // A non-empty cached id is returned without repeating the property lookup or any
        // reflective call.
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }
        // The presence of the system property chooses between the serial-based id and the
        // telephony id.
        if(!isSystemPropertyEmpty()) {
            cachedDeviceId = getSerialBasedId(context);
        } else {
            cachedDeviceId = getTelephonyDeviceId(context);
        }
        return cachedDeviceId;
    }

    public static boolean isSystemPropertyEmpty() {
        // Returns false, meaning the property is present, only when SystemPropertyReader yields a
        // non-empty value; a null from a failed reflective call counts as empty.
        String version = SystemPropertyReader.getProperty(H2a8295d5._se_v1("").intern());
        String tag = H2a8295d5._se_v1("").intern();
        if (!TextUtils.isEmpty(version)) {
            DebugLogger.i(tag, H2a8295d5._se_v1("").intern() + version);
            return false;
        } else {
            DebugLogger.i(tag, H2a8295d5._se_v1("").intern());
            return true;
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getTelephonyDeviceId(Context context) {
        String deviceId = null;
        try {
            // The reflective result is used when the call succeeded and returned non-empty text;
            // otherwise TelephonyManager is asked.
            InvokeResult<String> result = ReflectiveInvoker.forName(H2a8295d5._se_v1("").intern())
                    .getMethod(H2a8295d5._se_v1("").intern()).invoke();
            if (result.success && !TextUtils.isEmpty(result.value)) {
                deviceId = result.value;
            } else {
                TelephonyManager manager =
                        ((TelephonyManager) context.getSystemService(H2a8295d5._se_v1("").intern()));
                if (manager != null) {
                    deviceId = manager.getDeviceId();
                }
            }
        } catch (Exception e) {
            // Any failure is printed and the method returns whatever deviceId held by then,
            // possibly null.
            e.printStackTrace();
        }
        return deviceId;
    }

    /** The app's id, which the serial-based device id carries after the serial. */
    public static String getAppId(Context context) {
        return getFallbackId(context);
    }

    @SuppressLint("HardwareIds")
    public static String getFallbackId(Context context) {
        return null;
    }


    private static String getSerialBasedId(Context context) {
        StringBuilder deviceId = new StringBuilder();
        String serialnumber = Build.SERIAL;
        String serialMessage = H2a8295d5._se_v1("").intern() + serialnumber;
        String tag = H2a8295d5._se_v1("").intern();
        DebugLogger.i(tag, serialMessage);
        if(!TextUtils.isEmpty(serialnumber)) {
            deviceId.append(serialnumber);
            String appId = getFallbackId(context);
            DebugLogger.e(tag, H2a8295d5._se_v1("").intern() + appId);
            if (!TextUtils.isEmpty(appId)) {
                // The app id is added to the serial with the configured substring removed and the
                // remainder upper-cased.
                deviceId.append(appId.replace(H2a8295d5._se_v1("").intern(), "").toUpperCase());
                return deviceId.toString();
            }
        }
        // Reached when the serial or the app id is empty; in that case no partial serial-only id
        // is returned.
        return null;
    }
}
