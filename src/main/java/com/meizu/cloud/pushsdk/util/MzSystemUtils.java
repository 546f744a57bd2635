package com.meizu.cloud.pushsdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.logging.SystemPropertyReader;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Facts about the system, the device and the installed apps, and the broadcast that hands a message to an app.
 */
public class MzSystemUtils {
    private static final String TAG = "MzSystemUtils";

    /** Whether the system says it is an overseas build (a system property). */
    public static boolean isOverseas() {
        return Boolean.parseBoolean(SystemPropertyReader.getProperty(StringDecoder._se_v1("").intern()));
    }

    /** The system's major version, read from the number after the system name in the build's display id; 0 if none. */
    public static int getFlymeVersion() {
        String display = Build.DISPLAY;
        String name = StringDecoder._se_v1("").intern();
        int at = display == null ? -1 : display.indexOf(name);
        if (at < 0) {
            return 0;
        }
        int start = at + name.length();
        while (start < display.length() && !Character.isDigit(display.charAt(start))) {
            start++;
        }
        int end = start;
        while (end < display.length() && Character.isDigit(display.charAt(end))) {
            end++;
        }
        return start < end ? Integer.parseInt(display.substring(start, end)) : 0;
    }

    public static boolean isBrandMeizu(Context context) {
        return StringDecoder._se_v1("").intern().equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isMeizuAndFlyme() {
        return isBrandMeizu(null) && getFlymeVersion() > 0;
    }

    /** The other package that holds the on-device push service, or this app's own package when there is none. */
    public static String getMzPushServicePackageName(Context context) {
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        for (ResolveInfo service : services == null ? Collections.<ResolveInfo>emptyList() : services) {
            if (!context.getPackageName().equals(service.serviceInfo.packageName)) {
                return service.serviceInfo.packageName;
            }
        }
        return context.getPackageName();
    }

    /** The class name of a receiver of the package for the action, or null. */
    public static String findReceiver(Context context, String action, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers != null && !receivers.isEmpty()) {
            return receivers.get(0).activityInfo.name;
        }
        return null;
    }

    /** Broadcasts the intent with the action to the package: each of its receivers for the action gets it. */
    public static void sendMessageFromBroadcast(Context context, Intent intent, String action, String packageName) {
        intent.setAction(action);
        intent.setPackage(packageName);
        DebugLogger.i(TAG, "send message to " + packageName);
        context.sendBroadcast(intent);
    }

    public static boolean isRunningProcess(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName != null && process.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getDocumentsPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    /** The type name of the active network ("WIFI", "MOBILE", ...), or null when there is none. */
    public static String getNetWorkType(Context context) {
        NetworkInfo info = NetworkUtils.activeNetwork(context);
        return info == null ? null : info.getTypeName();
    }

    public static String getCurrentLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null ? null : info.versionName;
    }

    public static Integer getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null ? null : info.versionCode;
    }

    static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            DebugLogger.e(TAG, "no package " + packageName);
            return null;
        }
    }
}
