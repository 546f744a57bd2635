/*
 * Compares the current enabled state of the app's own first matching service and first matching
 * broadcast receiver with the states carried in a ComponentStateCommand, and changes each one only
 * when it differs. onExecute returns at once when this package is the active push package reported
 * by PackageUtils. Otherwise it handles the service state first and the receiver state second.
 * Services are found with an intent query limited to this package, and receivers are found through
 * findBroadcastReceivers, which retries with a second intent. Setting the receiver to disabled
 * also releases the SdkController singleton.
 */
package com.vivo.push.command2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandTask;
import com.vivo.push.Command;
import com.vivo.push.command.ComponentStateCommand;
import com.vivo.push.sdk.SdkController;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PackageUtils;

import java.util.List;

// Component states: 0 = default, 1 = enabled, 2 = disabled.
final class ComponentToggleCommand extends CommandTask {
    public ComponentToggleCommand(Command command) {
        super(command);
    }

    /**
     * Returns true only when it actually switched the service to enabled (state 1). It returns
     * false when nothing resolves or when the service is already enabled. Only the first
     * ResolveInfo is used, so any further matching services are left unchanged.
     */
    public static boolean enableService(Context context) {
        Intent intent = new Intent(StringDecoder.decode("").intern());
        // Limiting resolution to this package keeps the later ComponentName(context, name)
        // pointing at a class that lives in this app.
        intent.setPackage(context.getPackageName());
        List queryIntentServices = context.getPackageManager().queryIntentServices(intent, 576);
        String tag = StringDecoder.decode("").intern();
        if (queryIntentServices == null || queryIntentServices.size() <= 0) {
            LogUtil.e(tag, StringDecoder.decode("").intern());
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, ((ResolveInfo) queryIntentServices.get(0)).serviceInfo.name);
        // Reading the setting first avoids a redundant write and lets the return value report
        // whether anything changed.
        if (packageManager.getComponentEnabledSetting(componentName) == 1) {
            LogUtil.d(tag, StringDecoder.decode("").intern());
            return false;
        }
        packageManager.setComponentEnabledSetting(componentName, 1, 1);
        LogUtil.d(tag, StringDecoder.decode("").intern());
        return true;
    }

    /**
     * This mirrors enableService for state 2. It returns true only when the service was switched
     * to disabled, and false when nothing resolves or the service is already disabled.
     */
    public static boolean disableService(Context context) {
        boolean needsChange = false;
        Intent intent = new Intent(StringDecoder.decode("").intern());
        intent.setPackage(context.getPackageName());
        List queryIntentServices = context.getPackageManager().queryIntentServices(intent, 576);
        String tag = StringDecoder.decode("").intern();
        if (queryIntentServices == null || queryIntentServices.size() <= 0) {
            LogUtil.e(tag, StringDecoder.decode("").intern());
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, ((ResolveInfo) queryIntentServices.get(0)).serviceInfo.name);
        // Any state other than 2, including default (0), counts as needing a change. For example,
        // a current state of 0 leads to a write of 2 and a return of true.
        if (packageManager.getComponentEnabledSetting(componentName) != 2) {
            needsChange = true;
        }
        if (needsChange) {
            packageManager.setComponentEnabledSetting(componentName, 2, 1);
            LogUtil.d(tag, StringDecoder.decode("").intern());
            return true;
        }
        LogUtil.d(tag, StringDecoder.decode("").intern());
        return false;
    }

    /**
     * Queries receivers for a first intent. When that query throws or finds nothing, it queries a
     * second intent and returns that result. If the second query throws, it falls back to the
     * first result, which may then be null or empty, so callers must check both cases.
     */
    private static List<ResolveInfo> findBroadcastReceivers(Context context) {
        List<ResolveInfo> list;
        Intent intent = new Intent(StringDecoder.decode("").intern());
        intent.setPackage(context.getPackageName());
        try {
            list = context.getPackageManager().queryBroadcastReceivers(intent, 576);
        } catch (Exception e) {
            // A failed query is treated like an empty result so that the fallback intent is still
            // tried.
            list = null;
        }
        if (list != null && list.size() > 0) {
            return list;
        }
        Intent intent2 = new Intent(StringDecoder.decode("").intern());
        intent2.setPackage(context.getPackageName());
        try {
            return context.getPackageManager().queryBroadcastReceivers(intent2, 576);
        } catch (Exception e2) {
            return list;
        }
    }

    @Override
    public final void onExecute(Command command) {
        // When this app is itself the active push package, no component is touched.
        String pushPackage = PackageUtils.getActivePushPackage(this.context);
        if (this.context.getPackageName().equals(pushPackage)) {
            return;
        }
        // The cast assumes the dispatcher only routes a ComponentStateCommand here; any other type
        // throws ClassCastException.
        ComponentStateCommand stateCommand = (ComponentStateCommand) command;
        int serviceState = stateCommand.getServiceState();
        int receiverState = stateCommand.getReceiverState();
        String message = new StringBuilder(StringDecoder.decode("").intern()).append(serviceState)
                .append(StringDecoder.decode("").intern()).append(receiverState).toString();
        String tag = StringDecoder.decode("").intern();
        LogUtil.d(tag, message);
        // This one message is shared by the service-default and receiver-default branches whenever
        // the state is already 0.
        String unchangedMessage = StringDecoder.decode("").intern();
        // A service state outside 0 to 2 leaves the service untouched, but the receiver state is
        // still processed below.
        if (serviceState == 2) {
            disableService(this.context);
        } else if (serviceState == 1) {
            enableService(this.context);
        } else if (serviceState == 0) {
            // The default-state case is handled inline with the same lookup as enableService and
            // disableService, but it writes state 0 and ignores the outcome.
            Context context = this.context;
            Intent intent = new Intent(StringDecoder.decode("").intern());
            intent.setPackage(context.getPackageName());
            List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 576);
            if (services != null && services.size() > 0) {
                PackageManager packageManager = context.getPackageManager();
                ComponentName componentName = new ComponentName(context, services.get(0).serviceInfo.name);
                if (packageManager.getComponentEnabledSetting(componentName) != 0) {
                    packageManager.setComponentEnabledSetting(componentName, 0, 1);
                    LogUtil.d(tag, StringDecoder.decode("").intern());
                } else {
                    LogUtil.d(tag, unchangedMessage);
                }
            } else {
                LogUtil.e(tag, StringDecoder.decode("").intern());
            }
        }
        // Only one receiver branch runs. For example, serviceState 1 with receiverState 2 enables
        // the service, then disables the receiver, then releases the controller.
        if (receiverState == 2) {
            Context context = this.context;
            List<ResolveInfo> receivers = findBroadcastReceivers(context);
            if (receivers != null && receivers.size() > 0) {
                // Only the first receiver is considered, and an empty class name is logged instead
                // of being passed to ComponentName.
                String name = receivers.get(0).activityInfo.name;
                String result;
                if (TextUtils.isEmpty(name)) {
                    result = StringDecoder.decode("").intern();
                } else {
                    PackageManager packageManager = context.getPackageManager();
                    ComponentName componentName = new ComponentName(context, name);
                    if (packageManager.getComponentEnabledSetting(componentName) != 2) {
                        packageManager.setComponentEnabledSetting(componentName, 2, 1);
                        result = StringDecoder.decode("").intern();
                    } else {
                        result = StringDecoder.decode("").intern();
                    }
                }
                LogUtil.d(tag, result);
            } else {
                LogUtil.e(tag, StringDecoder.decode("").intern());
            }
            // The release runs even when no receiver was found or the receiver was already
            // disabled, and the return skips the remaining state checks.
            SdkController.getInstance().release();
            return;
        }
        // Enabling follows the same lookup, but every outcome returns without releasing the
        // controller.
        if (receiverState == 1) {
            Context context = this.context;
            List<ResolveInfo> receivers = findBroadcastReceivers(context);
            if (receivers != null && receivers.size() > 0) {
                String name = receivers.get(0).activityInfo.name;
                if (TextUtils.isEmpty(name)) {
                    LogUtil.d(tag, StringDecoder.decode("").intern());
                    return;
                }
                PackageManager packageManager = context.getPackageManager();
                ComponentName componentName = new ComponentName(context, name);
                if (packageManager.getComponentEnabledSetting(componentName) != 1) {
                    packageManager.setComponentEnabledSetting(componentName, 1, 1);
                    LogUtil.d(tag, StringDecoder.decode("").intern());
                    return;
                }
                LogUtil.d(tag, StringDecoder.decode("").intern());
                return;
            }
            LogUtil.e(tag, StringDecoder.decode("").intern());
            return;
        }
        // Restores the receiver to its default state (0). A receiverState outside 0 to 2 falls
        // through and changes nothing.
        if (receiverState == 0) {
            Context context = this.context;
            List<ResolveInfo> receivers = findBroadcastReceivers(context);
            if (receivers != null && receivers.size() > 0) {
                String name = receivers.get(0).activityInfo.name;
                if (TextUtils.isEmpty(name)) {
                    LogUtil.d(tag, StringDecoder.decode("").intern());
                    return;
                }
                PackageManager packageManager = context.getPackageManager();
                ComponentName componentName = new ComponentName(context, name);
                if (packageManager.getComponentEnabledSetting(componentName) != 0) {
                    packageManager.setComponentEnabledSetting(componentName, 0, 1);
                    LogUtil.d(tag, StringDecoder.decode("").intern());
                    return;
                }
                LogUtil.d(tag, unchangedMessage);
            } else {
                LogUtil.e(tag, StringDecoder.decode("").intern());
            }
        }
    }
}
