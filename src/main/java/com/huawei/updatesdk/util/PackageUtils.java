package com.huawei.updatesdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.hms.framework.common.NetworkUtil;

/** Facts about installed packages, and whether the store's country may be asked again. */
public final class PackageUtils {
    private PackageUtils() {
    }

    /** The installed package's name, or null when it isn't installed. */
    public static String queryPackageInfo(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** A provider that isn't local-only may ask again for a known country while the network is up. */
    public static boolean canRefresh(Context context, String country, boolean localOnly) {
        return !localOnly && !TextUtils.isEmpty(country) && NetworkUtil.isNetworkAvailable(context);
    }
}
