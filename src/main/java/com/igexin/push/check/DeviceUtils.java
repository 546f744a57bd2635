package com.igexin.push.check;

import android.os.Build;

// Names of the device.
public final class DeviceUtils {

    private DeviceUtils() {
    }

    // Maker and model, e.g. "acme phone1".
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
