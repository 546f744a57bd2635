package com.igexin.push.check;

import android.provider.Settings;

import com.igexin.push.core.PushConfig;

// Device and app facts the push client reports and derives keys from.
public final class DeviceInfo2 {

    private DeviceInfo2() {
    }

    // The device's Android id, or null when it can't be read.
    public static String getKeySeed() {
        try {
            return Settings.Secure.getString(PushConfig.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable t) {
            return null;
        }
    }
}
