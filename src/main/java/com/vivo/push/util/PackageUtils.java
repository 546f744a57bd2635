package com.vivo.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.model.PushPackageInfo;

import java.util.Collections;
import java.util.List;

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

    /** The first service for the intent in another package than the app's own (the push host's); or null. */
    public static ServiceInfo findHostService(Context context, Intent intent, int flags) {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, flags);
        for (ResolveInfo service : services == null ? Collections.<ResolveInfo>emptyList() : services) {
            if (!context.getPackageName().equals(service.serviceInfo.packageName)) {
                return service.serviceInfo;
            }
        }
        return null;
    }

    /** The package of the push host: the first other package that serves its service, disabled ones included; or null. */
    public static String getActivePushPackage(Context context) {
        ServiceInfo host = findHostService(context, pushServiceIntent(), PackageManager.MATCH_DISABLED_COMPONENTS);
        return host == null ? null : host.packageName;
    }

    public static PushPackageInfo getPushPackageInfo(Context context) {
        String packageName = getActivePushPackage(context);
        if (packageName == null) {
            return null;
        }
        return new PushPackageInfo(packageName, getPackageStatus(context, packageName) != STATUS_ENABLED);
    }

    /** Whether the package is installed and enabled. */
    public static boolean isAppValid(Context context, String packageName) {
        return getPackageStatus(context, packageName) == STATUS_ENABLED;
    }
}
