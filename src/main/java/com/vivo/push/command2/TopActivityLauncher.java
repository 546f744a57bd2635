/*
 * Runnable started for skip type 1 that brings this app forward. It scans running tasks for one
 * whose top activity belongs to this package and restarts that activity. Failing that, it uses the
 * package's launch intent. Both paths copy the message params onto the intent as extras through
 * NotificationSkipHandler.applyParams.
 */
package com.vivo.push.command2;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;
import java.util.Map;

import com.vivo.push.util.LogUtil;

final class TopActivityLauncher implements Runnable {
    public final NotificationSkipHandler handler;
    public final Context context;
    /**
     * May be null, in which case applyParams adds no extras.
     */
    public final Map params;

    public TopActivityLauncher(NotificationSkipHandler handler, Context context, Map params) {
        this.handler = handler;
        this.context = context;
        this.params = params;
    }

    // Brings the app's running task to the front, or starts its launcher activity
    @Override
    public final void run() {
        String tag = StringDecoder._se_v1("").intern();
        String packageName = this.context.getPackageName();
        ActivityManager activityManager = (ActivityManager) this.context.getSystemService(StringDecoder._se_v1("").intern());
        try {
            // The list is capped at 100 tasks; since API 21 getRunningTasks returns only the
            // caller's own tasks, which still covers this package.
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
            if (runningTasks != null) {
                for (ActivityManager.RunningTaskInfo taskInfo : runningTasks) {
                    ComponentName componentName = taskInfo.topActivity;
                    // The first task whose top activity is in this package wins, and that activity
                    // is restarted with NEW_TASK and CLEAR_TOP (335544320) so the existing
                    // instance comes forward.
                    if (componentName.getPackageName().equals(packageName)) {
                        LogUtil.debug(tag, StringDecoder._se_v1("").intern() + componentName.getClassName());
                        Intent intent = new Intent();
                        intent.setComponent(componentName);
                        intent.setFlags(335544320);
                        NotificationSkipHandler.applyParams(intent, this.params);
                        this.context.startActivity(intent);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error(tag, StringDecoder._se_v1("").intern(), e);
        }
        // Reached when no task matched or the scan failed; setFlags replaces the launcher intent's
        // flags with only FLAG_ACTIVITY_NEW_TASK (268435456).
        Intent launchIntentForPackage = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
        if (launchIntentForPackage != null) {
            launchIntentForPackage.setFlags(268435456);
            NotificationSkipHandler.applyParams(launchIntentForPackage, this.params);
            this.context.startActivity(launchIntentForPackage);
            return;
        }
        // Reached only when the package has no launch activity, so nothing is started.
        LogUtil.error(tag, StringDecoder._se_v1("").intern());
    }
}
