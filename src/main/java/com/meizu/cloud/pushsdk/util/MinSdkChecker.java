package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * What the system (or an app) is new enough for.
 */
public class MinSdkChecker {

    public static boolean isSupportNotificationBuild() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isSupportNotificationChannel() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Small icons from drawables (Icon), which the system's own notification clearing comes with. */
    public static boolean isSupportSetDrawableSmallIcon() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isSupportVideoNotification() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /** Whether the app targets a system that takes the message as text rather than as a parcel. */
    public static boolean isSupportTransmitMessageValue(Context context, String packageName) {
        PackageInfo info = MzSystemUtils.getPackageInfo(context, packageName);
        return info != null && info.applicationInfo != null
                && info.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.O;
    }
}
