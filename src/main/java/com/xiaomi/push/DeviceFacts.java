package com.xiaomi.push;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

// Device facts.
public final class DeviceFacts {
    private static String deviceId;

    private DeviceFacts() {
    }

    // Whether the system is a development build (not a user build).
    public static boolean isDevelopmentBuild() {
        return !"user".equals(Build.TYPE);
    }

    // An id of the device: the hex MD5 of its build fingerprint and hardware names.
    public static synchronized String getDeviceId() {
        if (deviceId == null) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(
                        (Build.FINGERPRINT + Build.HARDWARE + Build.MODEL).getBytes(StandardCharsets.UTF_8));
                StringBuilder builder = new StringBuilder();
                for (byte b : digest) {
                    builder.append(String.format("%02x", b & 0xff));
                }
                deviceId = builder.toString();
            } catch (Exception e) {
                deviceId = "";
            }
        }
        return deviceId;
    }
}
