package com.getui.gtc.base.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.getui.gtc.base.GtcProvider;

/**
 * Process facts.
 */
public final class CommonUtil {

    private CommonUtil() {
    }

    /**
     * @return whether this is the app's main process (named as its package); false while the gtc
     * layer has no context
     */
    public static boolean isMainProcess() {
        Context context = GtcProvider.context();
        return context != null && context.getPackageName().equals(processName(context));
    }

    private static String processName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
