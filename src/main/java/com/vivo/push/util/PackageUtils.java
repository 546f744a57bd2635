package com.vivo.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import apkmanager.stringen.v1.StringDecoder;

/** Facts about packages on the device: their state, and which one is the push host. */
public final class PackageUtils {
    public static final int STATUS_NOT_INSTALLED = 0;
    public static final int STATUS_ENABLED = 1;
    public static final int STATUS_DISABLED = 2;

    private PackageUtils() {
    }

    /** The push host's service action. */
    static Intent pushServiceIntent() {
        return new Intent(StringDecoder._se_v1("").intern());
    }

    public static int getPackageStatus(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.enabled ? STATUS_ENABLED : STATUS_DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            return STATUS_NOT_INSTALLED;
        }
    }
}
