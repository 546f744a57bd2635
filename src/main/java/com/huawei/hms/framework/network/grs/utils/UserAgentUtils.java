/*
 * Builds a User-Agent string from format templates held in StringDecoder, together with the app's
 * package name and version, the Android release, the device model, the SDK name and the app name.
 * Without a Context, only the SDK version and SDK name are used. getUserAgent is a direct
 * pass-through to buildUserAgent.
 */
package com.huawei.hms.framework.network.grs.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.util.Locale;

public class UserAgentUtils {

    public static String getSdkName() {
        return StringDecoder._se_v1("").intern();
    }

    public static String getAppVersion(Context context) {
        // A null context, or a package that cannot be found, gives an empty version string.
        if (context == null) {
            return "";
        } else {
            PackageManager pkManager = context.getPackageManager();

            try {
                PackageInfo packageInfo = pkManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                return packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.w(StringDecoder._se_v1("").intern(), "", e);
                return "";
            }
        }
    }

    public static String buildUserAgent(Context context, String sdkVersion, String appName) {
        if (context == null) {
            // sdkVersion is joined into the format pattern itself, so any '%' in it is parsed as a
            // format specifier.
            return String.format(Locale.ROOT, sdkVersion + StringDecoder._se_v1("").intern(), getSdkName());
        } else {
            String packageName = context.getPackageName();
            String appVersion = getAppVersion(context);
            String androidVersion = Build.VERSION.RELEASE;
            String deviceModel = Build.MODEL;
            final String format = StringDecoder._se_v1("").intern() + sdkVersion + StringDecoder._se_v1("").intern();
            if (TextUtils.isEmpty(appName)) {
                // A null or empty app name is replaced by a decoded default before formatting.
                appName = StringDecoder._se_v1("").intern();
            }

            // The arguments fill the pattern in this order: package name, app version, Android
            // release, device model, SDK name, app name.
            String userAgent = String.format(Locale.ROOT, format, packageName, appVersion, androidVersion,
                    deviceModel, getSdkName(), appName);
            return userAgent;
        }
    }

    public static String getUserAgent(Context context, String sdkVersion, String appName) {
        return buildUserAgent(context, sdkVersion, appName);
    }
}
