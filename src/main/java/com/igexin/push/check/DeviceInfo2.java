package com.igexin.push.check;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.igexin.push.core.PushConfig;

// Device and app facts the push client reports and derives keys from.
public final class DeviceInfo2 {

    private static volatile PackageInfo packageInfo;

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

    public static String getDeviceId() {
        return getKeySeed();
    }

    public static String getOsType() {
        return "android";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    // Without the app's context the client can't set alarms or receivers.
    public static boolean isRestricted() {
        return PushConfig.appContext == null;
    }

    public static void refresh() {
        packageInfo = null;
    }

    private static PackageInfo info() {
        if (packageInfo == null && PushConfig.appContext != null) {
            try {
                packageInfo = PushConfig.appContext.getPackageManager().getPackageInfo(PushConfig.appContext.getPackageName(), 0);
            } catch (Exception ignored) {
                return null;
            }
        }
        return packageInfo;
    }

    public static String getAppName() {
        PackageInfo info = info();
        return info == null || info.applicationInfo == null ? null
                : String.valueOf(info.applicationInfo.loadLabel(PushConfig.appContext.getPackageManager()));
    }

    // The app's version name.
    public static String getAppGroup(Context context) {
        PackageInfo info = info();
        return info == null ? "" : String.valueOf(info.versionName);
    }

    // The app's version code.
    public static String getAppBuild() {
        PackageInfo info = info();
        return info == null ? "" : String.valueOf(info.getLongVersionCode());
    }
}
