/*
 * Runs one push-platform request as a template: a subclass supplies the parameter check, the
 * status builders, the request intents and the status handler, and executeSync chooses among them.
 * When the check fails, a parameter status is handled at once. When a local service resolves for a
 * fixed action, the request goes to it as service intents. Otherwise buildRequestStatus produces a
 * status, which a subclass may fill from a server call, and it reaches handleStatus only for some
 * codes. resolveService must run before sendIntent because it stores the package that sendIntent
 * targets.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.H2a8295d5;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.deviceinfo.DeviceInfoReporter;
import com.meizu.cloud.pushsdk.platform.api.RequestBuilder;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public abstract class PlatformTask<T extends BasicPushStatus> {

    public String appId;
    public String appKey;
    public String targetPackage;
    public final Context context;
    public final RequestBuilder client;
    public boolean enabled = true;
    /**
     * When false, isServiceAvailable returns false, so executeSync always takes the path without a
     * local service.
     */
    public boolean checkPackage = true;
    public boolean remoteInvoked;
    /**
     * Set by resolveService and read by sendIntent and isServiceOtherPackage; it stays null until
     * a lookup finds a service and keeps its earlier value when a later lookup finds none.
     */
    private String servicePackage = null;
    /**
     * May be null, in which case execute runs the flow on the calling thread.
     */
    private ScheduledExecutorService executor;


    public PlatformTask(Context context, String appId, String appKey, RequestBuilder client,
            ScheduledExecutorService executor) {
        this.executor = executor;
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.client = client;
    }

    /**
     * Both bounds are inclusive: 110000 and 200000 match, 200001 does not.
     */
    private boolean isErrorCodeRange(int errorCode) {
        return errorCode >= 110000 && errorCode <= 200000;
    }

    /**
     * Parses the status code as an int; for example 404 and 1500 count as failures, while 200, 600
     * and 1000 do not, and 0 also counts as a failure.
     */
    private boolean isFailureCode(T platformStatus) {
        int errorCode = Integer.valueOf(platformStatus.getCode());
        return errorCode > 200 && errorCode < 600 || errorCode > 1000 && errorCode < 2000 || errorCode == 0;
    }

    /**
     * With servicePackage still null, equals returns false, so this is true whenever package
     * checking is on.
     */
    private boolean isServiceOtherPackage() {
        return checkPackage && !context.getPackageName().equals(servicePackage);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Looks up a service for the action, preferring one package and otherwise taking the first match;
     * the found package is kept for {@link #sendIntent(Intent)}.
     */
    public String resolveService(Context context, String action) {
        String serviceName = null;
        if (!TextUtils.isEmpty(action)) {
            Intent intent = new Intent(action);
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(intent, 0);
            if (resolveInfos != null) {
                for (ResolveInfo resolveInfo : resolveInfos) {
                    String packageName = resolveInfo.serviceInfo.packageName;
                    // Each match is compared with a fixed preferred package name; the first equal
                    // one is taken and ends the scan.
                    if (H2a8295d5._se_v1("").intern().equals(packageName)) {
                        servicePackage = resolveInfo.serviceInfo.packageName;
                        serviceName = resolveInfo.serviceInfo.name;
                        break;
                    }
                }
                // No preferred package matched, so the first resolved service is used instead.
                if (TextUtils.isEmpty(serviceName) && resolveInfos.size() > 0) {
                    servicePackage = resolveInfos.get(0).serviceInfo.packageName;
                    serviceName = resolveInfos.get(0).serviceInfo.name;
                }
            }
        }
        DebugLogger.i(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern() + servicePackage);
        return serviceName;
    }

    /**
     * Returns false when package checking or the task is off; otherwise the lookup also records
     * servicePackage as a side effect.
     */
    public boolean isServiceAvailable() {
        if (!checkPackage || !enabled) {
            return false;
        }
        return !TextUtils.isEmpty(resolveService(context, H2a8295d5._se_v1("").intern()));
    }

    /**
     * Types 2 and 32 are treated as sending no result back; SubAliasTask reports 8, so it is not
     * one of them.
     */
    public boolean isNoResultType() {
        return 2 == getRequestType() || 32 == getRequestType();
    }

    /**
     * With an executor the call returns true at once and the outcome of executeSync is discarded;
     * without one its result is returned.
     */
    public boolean execute() {
        if (executor != null) {
            executor.execute(new Runnable() {
                public void run() {
                    executeSync();
                }
            });
            return true;
        } else {
            return executeSync();
        }
    }

    public boolean executeSync() {
        // The result stays true unless the last status assigned below carries a failure code.
        boolean isSuccess = true;
        BasicPushStatus platformStatus = null;
        if (!checkParams()) {
            DebugLogger.e(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern());
            platformStatus = buildStatus();
            handleStatus((T) platformStatus);
        } else if (isServiceAvailable()) {
            DebugLogger.i(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern());

            // For result-bearing types a fallback status, which may be null, is reported before
            // the intents are sent.
            if (!isNoResultType()) {
                platformStatus = buildFallbackStatus();
                if (platformStatus != null) {
                    DebugLogger.e(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern()
                            + platformStatus);
                    handleStatus((T) platformStatus);
                }
            }

            // A subclass may supply a single intent, an array, both or neither; each non-null one
            // is sent in that order.
            Intent request = createIntent();
            if (request != null) {
                sendIntent(request);
            }
            Intent[] requests = createIntents();
            if (requests != null) {
                DebugLogger
                        .e(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern()
                                + requests.length);
                for (Intent intent : requests) {
                    sendIntent(intent);
                }
            }
            DeviceInfoReporter.sendReport(context);
        } else {
            // No usable local service, so the subclass builds the status itself.
            platformStatus = buildRequestStatus();
            DebugLogger.i(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern() + platformStatus);
            if (platformStatus != null) {
                // For no-result types, a code equal to a fixed constant ends the run with true and
                // skips the failure check below.
                if (isNoResultType() && H2a8295d5._se_v1("").intern()
                        .equals(platformStatus.getCode())) {
                    return true;
                } else if (isServiceOtherPackage()) {
                    DebugLogger.e(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern());
                    handleStatus((T) platformStatus);
                } else {
                    String codeStr = platformStatus.getCode();
                    // An empty code is replaced by a default before parsing, but the comparison on
                    // the next check still uses the original code.
                    if (TextUtils.isEmpty(codeStr)) {
                        codeStr = H2a8295d5._se_v1("").intern();
                    }
                    if (H2a8295d5._se_v1("").intern().equals(platformStatus.getCode())) {
                        handleStatus((T) platformStatus);
                    }
                    int errCodeInt = Integer.valueOf(codeStr);
                    // Codes from 110000 to 200000 are logged with their message and handled.
                    if (isErrorCodeRange(errCodeInt)) {
                        DebugLogger.e(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern() + errCodeInt
                                        + H2a8295d5._se_v1("").intern() + platformStatus.getMessage());
                        handleStatus((T) platformStatus);
                    }
                }
            }
        }

        // On the local-service path only the fallback status is here, so a null fallback leaves
        // the result true.
        if (platformStatus != null) {
            DebugLogger.e(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern()
                    + platformStatus.getCode());
            if (isFailureCode((T) platformStatus)) {
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    public abstract boolean checkParams();

    public abstract T buildStatus();

    public abstract Intent createIntent();

    /**
     * Defaults to none; subclasses override this to send several intents.
     */
    public Intent[] createIntents() {
        return null;
    }

    public abstract T buildRequestStatus();

    public abstract T buildFallbackStatus();

    public abstract int getRequestType();

    public abstract void handleStatus(T status);

    /**
     * Overwrites any action the intent carried with a fixed one and targets servicePackage; any
     * exception from startService is logged and swallowed, so callers get no failure signal.
     */
    public void sendIntent(Intent intent) {
        try {
            intent.setPackage(servicePackage);
            intent.setAction(H2a8295d5._se_v1("").intern());
            context.startService(intent);
        } catch (Exception e) {
            DebugLogger.e(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern()
                    + e.getMessage());
        }
    }
}
