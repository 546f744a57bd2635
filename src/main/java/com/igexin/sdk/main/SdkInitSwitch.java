/*
 * Reads the app's own manifest meta-data and reports whether the start switch is set to true.
 */
package com.igexin.sdk.main;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

// The app's switch, in its manifest meta-data, that lets the push client start.
public final class SdkInitSwitch {

    public static final String META_KEY = "push_init_switch";

    private final Context context;

    public SdkInitSwitch(Context context) {
        this.context = context;
    }

    public boolean isSwitchOn() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Absent meta-data, a missing key or a non-boolean value all count as off.
            return info.metaData != null && info.metaData.getBoolean(META_KEY, false);
        } catch (Throwable t) {
            // Any failure, such as the package not being found, also counts as off.
            return false;
        }
    }
}
