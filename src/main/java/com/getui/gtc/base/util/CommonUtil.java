/*
 * Decides whether the current process is the main one by comparing its name with the package name.
 * On API 28 and later it uses the platform call; before that it searches the running-process list
 * by pid.
 */
package com.getui.gtc.base.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.getui.gtc.base.GtcProvider;

// Process facts.
public final class CommonUtil {
    private CommonUtil() {
    }

    // Whether this is the app's main process (named like its package); false while no context is known.
    public static boolean isMainProcess() {
        Context context = GtcProvider.context();
        if (context == null) {
            return false;
        }
        // A process name that cannot be found is null and compares unequal, so the answer is then
        // false.
        return context.getPackageName().equals(processName(context));
    }

    private static String processName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses() is called once for the null check and again for the loop; only
        // the entry whose pid matches this process counts.
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
