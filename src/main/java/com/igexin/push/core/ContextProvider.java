/*
 * Answers questions about the host app from the package manager, the activity manager and the
 * locale; the service lookups scan the app's declared services for a subclass of a push base
 * class, and Holder keeps one shared instance.
 */
package com.igexin.push.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushService;

// Facts of the app that runs the push client.
public class ContextProvider {

    public static String getContextInfo(Context context) {
        return context.getPackageName();
    }

    // The app's own push service (one that extends PushService), else PushService.
    public Class getServiceClass(Context context) {
        return declared(context, PushService.class);
    }

    // The app's service that takes the push client's messages, else GTIntentService.
    public Class getActiveNetType(Context context) {
        return declared(context, GTIntentService.class);
    }

    /**
     * Returns the first service in manifest order whose class is a strict subclass of base; the
     * catch sits outside the loop, so an entry whose class fails to load ends the scan and base is
     * returned.
     */
    public static Class declared(Context context, Class<?> base) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services != null) {
                for (ServiceInfo service : info.services) {
                    Class<?> type = Class.forName(service.name);
                    if (type != base && base.isAssignableFrom(type)) {
                        return type;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return base;
    }

    // The country of the device's locale.
    public static String getRegion(Context context) {
        // The context is not used; only the default locale matters.
        return java.util.Locale.getDefault().getCountry();
    }

    /**
     * Matches this pid against the running processes, and falls back to the package name when the
     * list is missing or has no match.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
                if (p.pid == pid) {
                    return p.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public static final class Holder {
        private static final ContextProvider INSTANCE = new ContextProvider();

        public static ContextProvider getInstance() {
            return INSTANCE;
        }
    }
}
