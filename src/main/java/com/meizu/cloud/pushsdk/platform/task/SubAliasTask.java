/*
 * Subscribes, unsubscribes or reads the alias of a push id for a target package, as operationType
 * 0, 1 and 2, through the flow in PlatformTask. When a local service exists, createIntent packs
 * credentials, push id, request type, operation and alias into one intent, and reads are answered
 * by buildFallbackStatus from the stored alias. Without a service, performOperation skips the
 * server when the stored alias already fits and the cache shows nothing pending; otherwise it
 * calls the RequestBuilder and turns the response or network error into a SubAliasStatus. The
 * cache is per instance, keyed by target package and operation type.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.H2a8295d5;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.api.RequestBuilder;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.util.AdStatistics;
import com.meizu.cloud.pushsdk.networking.http.PushResponse;
import com.meizu.cloud.pushsdk.networking.error.NetworkError;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

public class SubAliasTask extends PlatformTask<SubAliasStatus> {
    private String pushId;
    private String alias;
    private int operationType;
    // Keyed by target package and operation type: whether the request still has to go to the server.
    private final Map<String, Boolean> aliasCache = new HashMap<String, Boolean>();

    /**
     * Leaves appId, appKey and pushId null, so checkParams fails until they are set.
     */
    public SubAliasTask(Context context, RequestBuilder client, ScheduledExecutorService executor) {
        this(context, null, null, null, client, executor);
    }

    /**
     * Passing false turns off the local-service path, so every request goes through
     * performOperation.
     */
    public SubAliasTask(Context context, RequestBuilder client, ScheduledExecutorService executor,
            boolean checkPackage) {
        this(context, client, executor);
        this.checkPackage = checkPackage;
    }

    public SubAliasTask(Context context, String appId, String appKey, RequestBuilder client,
            ScheduledExecutorService executor) {
        super(context, appId, appKey, client, executor);
    }

    public SubAliasTask(Context context, String appId, String appKey, String pushId, RequestBuilder client,
            ScheduledExecutorService executor) {
        this(context, appId, appKey, client, executor);
        this.pushId = pushId;
    }

    /**
     * The key joins targetPackage, a fixed separator and the operation type; a null targetPackage
     * becomes the text "null" by string concatenation. True marks a server request as pending.
     */
    private void saveState(boolean state) {
        aliasCache.put(targetPackage + H2a8295d5._se_v1("").intern()
                + operationType, state);
    }

    /**
     * Stored per package, falling back to this app's own package when targetPackage is empty.
     */
    private void saveAlias(String alias) {
        AdStatistics.setSubAlias(context, !TextUtils.isEmpty(targetPackage) ? targetPackage : context
                .getPackageName(), alias);
    }

    private String loadAlias() {
        return AdStatistics.getSubAlias(context, !TextUtils.isEmpty(targetPackage) ? targetPackage : context
                .getPackageName());
    }

    private boolean needsSync() {
        // A missing entry counts as needing sync, so the first request for each key always reaches
        // the server.
        Boolean cache = aliasCache.get(targetPackage + H2a8295d5._se_v1("").intern() + operationType);
        return cache == null || cache.booleanValue();
    }

    /**
     * The alias is stored locally ahead of the request only when the task is disabled and the
     * target package equals a fixed name.
     */
    private boolean shouldSaveAlias() {
        return !enabled && H2a8295d5._se_v1("").intern().equals(targetPackage);
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public boolean checkParams() {
        // The alias itself is not checked here.
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(pushId);
    }

    public SubAliasStatus buildStatus() {
        return buildParamsErrorStatus();
    }

    public Intent createIntent() {
        Intent request = null;
        // A read sends no intent; its answer comes from buildFallbackStatus instead.
        if (operationType != 2) {
            request = new Intent();
            request.putExtra(H2a8295d5._se_v1("").intern(), appId);
            request.putExtra(H2a8295d5._se_v1("").intern(), appKey);
            request.putExtra(H2a8295d5._se_v1("").intern(), context.getPackageName());
            request.putExtra(H2a8295d5._se_v1("").intern(), pushId);
            request.putExtra(H2a8295d5._se_v1("").intern(), getRequestType());
            request.putExtra(H2a8295d5._se_v1("").intern(), operationType);
            request.putExtra(H2a8295d5._se_v1("").intern(), alias);
        }
        return request;
    }

    public SubAliasStatus buildRequestStatus() {
        SubAliasStatus platformStatus = performOperation();
        return platformStatus;
    }

    public SubAliasStatus buildFallbackStatus() {
        return buildResultStatus();
    }

    public int getRequestType() {
        return 8;
    }

    public void handleStatus(SubAliasStatus platformStatus) {
        PlatformMessageSender.sendPushStatus(context, !TextUtils.isEmpty(targetPackage) ? targetPackage : context
                .getPackageName(), platformStatus);
    }

    /**
     * The message names the first missing field in the order appId, appKey, pushId; if all are
     * present only the code is set.
     */
    public SubAliasStatus buildParamsErrorStatus() {
        SubAliasStatus subPlatformStatus = new SubAliasStatus();
        subPlatformStatus.setCode(H2a8295d5._se_v1("").intern());
        if (TextUtils.isEmpty(appId)) {
            subPlatformStatus.setMessage(H2a8295d5._se_v1("").intern());
        } else if (TextUtils.isEmpty(appKey)) {
            subPlatformStatus.setMessage(H2a8295d5._se_v1("").intern());
        } else if (TextUtils.isEmpty(pushId)) {
            subPlatformStatus.setMessage(H2a8295d5._se_v1("").intern());
        } else {
            return subPlatformStatus;
        }
        return subPlatformStatus;
    }


    public SubAliasStatus performOperation() {
        SubAliasStatus subPlatformStatus = new SubAliasStatus();
        subPlatformStatus.setPushId(pushId);
        subPlatformStatus.setMessage("");
        // This fixed code marks both local short-circuit answers and a successful server reply.
        String statusCode = H2a8295d5._se_v1("").intern();

        PushResponse pushResponse = null;
        switch (operationType) {
            case 0:
                // Subscribing is skipped when the stored alias equals the requested one and
                // nothing is pending; alias must be non-null here because equals is called on it.
                if (alias.equals(loadAlias()) && !needsSync()) {
                    subPlatformStatus.setCode(statusCode);
                    subPlatformStatus.setAlias(alias);
                    break;
                } else {
                    // Marked pending before the call, so a failed request leaves it true and the
                    // next attempt goes to the server again.
                    saveState(true);
                    if (shouldSaveAlias()) {
                        saveAlias(alias);
                    }
                    pushResponse = client.subscribeAlias(appId, appKey, pushId, alias);
                }
                break;
            case 1:
                // Unsubscribing is skipped when no alias is stored and nothing is pending.
                if (TextUtils.isEmpty(loadAlias()) && !needsSync()) {
                    subPlatformStatus.setCode(statusCode);
                    subPlatformStatus.setAlias("");
                    break;
                } else {
                    saveState(true);
                    if (shouldSaveAlias()) {
                        saveAlias("");
                    }
                    pushResponse = client.unsubscribeAlias(appId, appKey, pushId, alias);
                }
                break;
            // A read never calls the server and returns whatever alias is stored, possibly none.
            case 2:
                subPlatformStatus.setAlias(loadAlias());
                subPlatformStatus.setCode(statusCode);
                break;
            // Any other type returns a status with only the push id and an empty message, its code
            // left unset.
            default:
                break;
        }
        if (pushResponse != null) {
            if (pushResponse.isSuccess()) {
                // Replaces the status built above with one built from the response result string.
                subPlatformStatus = new SubAliasStatus((String) pushResponse.getResult());
                DebugLogger.e(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern()
                        + subPlatformStatus);
                // Only a reply carrying the success code clears the pending flag, letting the next
                // identical request be skipped.
                if (statusCode.equals(subPlatformStatus.getCode())) {
                    saveState(false);
                }
            } else {
                NetworkError errorInfo = pushResponse.getError();
                if (errorInfo.getErrorBody() != null) {
                    DebugLogger.e(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern()
                            + errorInfo.getErrorCode() + H2a8295d5._se_v1("").intern() + errorInfo.getErrorBody());
                }
                // The network error code becomes the status code as a decimal string, which
                // executeSync then checks against its code ranges.
                subPlatformStatus.setCode(String.valueOf(errorInfo.getErrorCode()));
                subPlatformStatus.setMessage(errorInfo.getMessage());
                DebugLogger.e(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern()
                        + subPlatformStatus);
            }
        }
        return subPlatformStatus;
    }

    public SubAliasStatus buildResultStatus() {
        // Only reads get a fallback; other types return null, so executeSync reports nothing
        // before sending the intent.
        if (operationType == 2) {
            SubAliasStatus subPlatformStatus = new SubAliasStatus();
            subPlatformStatus.setCode(H2a8295d5._se_v1("").intern());
            subPlatformStatus.setPushId(pushId);
            subPlatformStatus.setAlias(loadAlias());
            subPlatformStatus.setMessage(H2a8295d5._se_v1("").intern());
            return subPlatformStatus;
        }
        return null;
    }

}
