/*
 * Queries or changes two per-package push switches, one for notification messages and one for
 * through messages, on the server. It keeps a local copy of both in AdStatistics under
 * targetPackage, or under the calling package when targetPackage is empty. Callers set the
 * operation with isErrorCodeRange and the wanted value with setSwitchEnabled; buildRequestStatus
 * then goes through buildResultStatus, where submitPushSwitchRequest may answer from the local
 * copy without a request. Flags in switchTags, keyed by package and type, decide whether a server
 * round-trip is still due. When checkPackage is set and remoteInvoked is not, the switch values
 * are also broadcast through PlatformMessageSender.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.networking.error.NetworkError;
import com.meizu.cloud.pushsdk.networking.http.PushResponse;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.api.RequestBuilder;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.util.AdStatistics;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

public class PushSwitchTask extends PlatformTask {


    /**
     * Sent with every server call and placed in the intent; checkParams requires it to be
     * non-empty.
     */
    private String registrationId;
    /**
     * Wanted switch value for types 0, 1 and 3; type 2 only queries, but createFallbackStatus
     * still writes this value to both switches for type 2.
     */
    private boolean enabled;
    /**
     * Operation: 0 sets the notification switch, 1 sets the through switch, 2 queries both, 3 sets
     * both; other values make no request.
     */
    private int type = 0;
    /**
     * Per-instance flags keyed by targetPackage plus a separator plus type; true or absent means
     * the local copy must be refreshed from the server.
     */
    private final Map<String, Boolean> switchTags = new HashMap<>();

    public PushSwitchTask(Context context, String appId, String appKey, RequestBuilder requestBuilder, ScheduledExecutorService executor){
        super(context, appId, appKey, requestBuilder, executor);
    }

    public PushSwitchTask(Context context, String appId, String appKey, String registrationId, RequestBuilder requestBuilder, ScheduledExecutorService executor){
        this(context, appId, appKey, requestBuilder, executor);
        this.registrationId = registrationId;
    }

    public PushSwitchTask(Context context, RequestBuilder requestBuilder, ScheduledExecutorService executor){
        this(context, null, null, null, requestBuilder, executor);
    }

    /**
     * Stores the flag in the inherited checkPackage, which buildResultStatus uses together with
     * remoteInvoked to decide on sendSwitchMessages.
     */
    public PushSwitchTask(Context context, RequestBuilder requestBuilder, ScheduledExecutorService executor, boolean isServiceOtherPackage){
        this(context, requestBuilder, executor);
        this.checkPackage = isServiceOtherPackage;
    }

    /**
     * Returns null when the local copy already answers, leaving both switch values filled in
     * pushSwitchStatus; otherwise marks the key pending, writes set values locally and returns the
     * server response. An unknown type also returns null.
     */
    private PushResponse<String> submitPushSwitchRequest(PushSwitchStatus pushSwitchStatus) {
        PushResponse<String> pushResponse = null;
        switch (type){
            case 0:
                pushSwitchStatus.setMessage(StringDecoder.decode("").intern());
                // Local state already matches and no refresh is pending: report it without a request
                if(isSwitchNotificationMessage() == enabled && !showSwitchCache()) {
                    pushSwitchStatus.setSwitchNotificationMessage(enabled);
                    pushSwitchStatus.setSwitchThroughMessage(isSwitchThroughMessage());
                    return null;
                }
                // Marked pending before sending, so a failed request keeps later calls going to
                // the server; only buildResultStatus clears it.
                switchTags.put(targetPackage + StringDecoder.decode("").intern() + type, true);
                // Local value is written before the request, so it already holds the wanted value
                // even if the call fails.
                setNotificationSwitch(enabled);
                pushResponse = client.setPushSwitch(appId, appKey, registrationId, type, enabled);
                break;
            case 1:
                pushSwitchStatus.setMessage(StringDecoder.decode("").intern());
                if(isSwitchThroughMessage() == enabled && !showSwitchCache()) {
                    pushSwitchStatus.setSwitchNotificationMessage(isSwitchNotificationMessage());
                    pushSwitchStatus.setSwitchThroughMessage(enabled);
                    return null;
                }
                switchTags.put(targetPackage + StringDecoder.decode("").intern() + type, true);
                setThroughSwitch(enabled);
                pushResponse = client.setPushSwitch(appId, appKey, registrationId, type, enabled);
                break;
            case 2:
                pushSwitchStatus.setMessage(StringDecoder.decode("").intern());
                // Short-circuits only when both switches have been stored at least once; with no
                // stored notification switch the query always goes out.
                if(isSwitchPush() && isSwitchTotal() && !showSwitchCache()) {
                    pushSwitchStatus.setSwitchNotificationMessage(isSwitchNotificationMessage());
                    pushSwitchStatus.setSwitchThroughMessage(isSwitchThroughMessage());
                    return null;
                }
                switchTags.put(targetPackage + StringDecoder.decode("").intern() + type, true);
                // A read only; the local switches are updated from the reply in buildResultStatus.
                pushResponse = client.getPushSwitch(appId, appKey, registrationId);
                break;
            case 3:
                pushSwitchStatus.setMessage(StringDecoder.decode("").intern());
                // Both switches must already equal enabled; if either differs, both are written
                // and sent in one call.
                if(isSwitchNotificationMessage() == enabled && isSwitchThroughMessage() == enabled && !showSwitchCache()) {
                    pushSwitchStatus.setSwitchNotificationMessage(enabled);
                    pushSwitchStatus.setSwitchThroughMessage(enabled);
                    return null;
                }
                switchTags.put(targetPackage + StringDecoder.decode("").intern() + type, true);
                setNotificationSwitch(enabled);
                setThroughSwitch(enabled);
                pushResponse = client.setAllPushSwitch(appId, appKey, registrationId, enabled);
                break;
        }
        return pushResponse;
    }

    /**
     * Sets type for submitPushSwitchRequest, createIntent, createFallbackStatus and
     * sendSwitchMessages; call before the request is built.
     */
    public void isErrorCodeRange(int type) {
        this.type = type;
    }

    @Override
    public void handleStatus(BasicPushStatus status) {
        sendStatus((PushSwitchStatus) status);
    }

    /**
     * Delivers the status to targetPackage, or to the calling package when targetPackage is null
     * or empty.
     */
    public void sendStatus(PushSwitchStatus status){
        String strPackageName = context.getPackageName();
        PlatformMessageSender.sendPushStatus(context, TextUtils.isEmpty(targetPackage) ? strPackageName : targetPackage, status);
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    @Override
    public boolean checkParams() {

        // TextUtils.isEmpty treats null as empty, so the null-argument constructors fail this
        // until all three values are present.
        return !TextUtils.isEmpty(appId)&& !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(registrationId);
    }

    @Override
    public BasicPushStatus buildStatus() {
        // The status returned here is the parameter-error status from isServiceOtherPackage.
        return this.isServiceOtherPackage();
    }

    public void setSwitchEnabled(boolean enabled){
        this.enabled = enabled;
    }

    @Override
    public Intent createIntent() {
        // Extras carry the credentials, own package name, registration id, request type 16, the
        // switch type and enabled mapped to one of two string values.
        Intent intent = new Intent();
        intent.putExtra(StringDecoder.decode("").intern(), appId);
        intent.putExtra(StringDecoder.decode("").intern(), appKey);
        intent.putExtra(StringDecoder.decode("").intern(), context.getPackageName());
        intent.putExtra(StringDecoder.decode("").intern(), registrationId);
        intent.putExtra(StringDecoder.decode("").intern(), this.getRequestType());
        intent.putExtra(StringDecoder.decode("").intern(), this.type);
        intent.putExtra(StringDecoder.decode("").intern(), this.enabled ?
                StringDecoder.decode("").intern() :
                StringDecoder.decode("").intern()
        );
        return intent;
    }

    @Override
    public BasicPushStatus buildRequestStatus() {
        return this.buildResultStatus();
    }

    @Override
    public BasicPushStatus buildFallbackStatus() {
        return this.createFallbackStatus();
    }

    @Override
    public int getRequestType() {
        return 16;
    }

    /**
     * Builds an error status whose message names the first empty field in the order appId, appKey,
     * registrationId; if none is empty the message stays unset.
     */
    public PushSwitchStatus isServiceOtherPackage() {
        PushSwitchStatus pushSwitchStatus = new PushSwitchStatus();
        pushSwitchStatus.setCode(StringDecoder.decode("").intern());
        if(TextUtils.isEmpty(appId)) {
            pushSwitchStatus.setMessage(StringDecoder.decode("").intern());
        }else if(TextUtils.isEmpty(appKey)) {
            pushSwitchStatus.setMessage(StringDecoder.decode("").intern());
        }else if(TextUtils.isEmpty(registrationId)) {
            pushSwitchStatus.setMessage(StringDecoder.decode("").intern());
        }
        return pushSwitchStatus;
    }

    /**
     * The code starts as initialCode; a null response, meaning the local copy answered, keeps that
     * code and the switch values set by submitPushSwitchRequest.
     */
    public PushSwitchStatus buildResultStatus() {
        PushSwitchStatus pushSwitchStatus = new PushSwitchStatus();
        pushSwitchStatus.setPushId(registrationId);
        final String initialCode = StringDecoder.decode("").intern();
        pushSwitchStatus.setCode(initialCode);
        PushResponse<String> pushResponse = submitPushSwitchRequest(pushSwitchStatus);
        final String TAG = StringDecoder.decode("").intern();
        if(pushResponse != null) {
            if(pushResponse.isSuccess()) {
                PushSwitchStatus resultPushStatus = new PushSwitchStatus(pushResponse.getResult());
                DebugLogger.e(TAG, StringDecoder.decode("").intern() + resultPushStatus);
                pushSwitchStatus.setCode(resultPushStatus.getCode());
                // Only a reply whose code equals initialCode clears the pending flag and
                // overwrites both local switches with the server values; any other code leaves the
                // flag true, so the next call goes to the server again.
                if(initialCode.equals(pushSwitchStatus.getCode())) {
                    switchTags.put(targetPackage + StringDecoder.decode("").intern() + type, false);
                    DebugLogger.e(TAG, StringDecoder.decode("").intern());
                    pushSwitchStatus.setSwitchNotificationMessage(resultPushStatus.isSwitchNotificationMessage());
                    pushSwitchStatus.setSwitchThroughMessage(resultPushStatus.isSwitchThroughMessage());
                    setNotificationSwitch(resultPushStatus.isSwitchNotificationMessage());
                    setThroughSwitch(resultPushStatus.isSwitchThroughMessage());
                }
            }else {
                // On failure the code becomes the numeric error code as text and the message comes
                // from the error; local switches keep what submitPushSwitchRequest wrote.
                NetworkError errorInfo = pushResponse.getError();
                if(errorInfo.getErrorBody() != null) {
                    DebugLogger.e(TAG, StringDecoder.decode("").intern() + errorInfo.getErrorCode() + StringDecoder.decode("").intern() + errorInfo.getErrorBody());
                }
                pushSwitchStatus.setCode(String.valueOf(errorInfo.getErrorCode()));
                pushSwitchStatus.setMessage(errorInfo.getMessage());
                DebugLogger.e(TAG, StringDecoder.decode("").intern() + pushSwitchStatus);
            }
        }
        DebugLogger.e(TAG, StringDecoder.decode("").intern() + checkPackage + StringDecoder.decode("").intern() + remoteInvoked);
        // Runs whether or not a request was made, so a short-circuited call still broadcasts.
        if(checkPackage && !remoteInvoked) {
            sendSwitchMessages();
        }
        return pushSwitchStatus;
    }

    /**
     * Writes the wanted value locally without contacting the server and returns null; types 2 and
     * 3 write enabled to both switches.
     */
    public PushSwitchStatus createFallbackStatus() {
        switch (type){
            case 0: setNotificationSwitch(enabled);break;
            case 1: setThroughSwitch(enabled);break;
            case 2:
            case 3:
                setNotificationSwitch(enabled);
                setThroughSwitch(enabled);
                break;
        }
        return null;
    }

    private void setNotificationSwitch(boolean enabled) {
        AdStatistics.setNotificationMessageSwitch(context, TextUtils.isEmpty(targetPackage) ? context.getPackageName() : targetPackage, enabled);
    }

    private void setThroughSwitch(boolean enabled) {
        AdStatistics.setThroughMessageSwitch(context, TextUtils.isEmpty(targetPackage) ? context.getPackageName() : targetPackage, enabled);
    }

    /**
     * Type 2 broadcasts nothing; type 3 sends two messages, for switch types 0 and 1, each
     * carrying enabled.
     */
    private void sendSwitchMessages() {
        switch (type){
            case 0:
            case 1:
                PlatformMessageSender.sendSwitchStatus(context, type, enabled ,targetPackage);
                break;
            case 2: break;
            case 3:
                PlatformMessageSender.sendSwitchStatus(context, 0, enabled ,targetPackage);
                PlatformMessageSender.sendSwitchStatus(context, 1, enabled ,targetPackage);
                break;
        }
    }

    private boolean isSwitchNotificationMessage() {
        return AdStatistics.isNotificationMessageSwitchOn(context, TextUtils.isEmpty(targetPackage) ? context.getPackageName() : targetPackage);
    }

    /**
     * Paired with isSwitchTotal only in the type 2 short-circuit check, which asks whether a value
     * is stored rather than what it is.
     */
    private boolean isSwitchPush() {
        return AdStatistics.hasNotificationMessageSwitch(context, TextUtils.isEmpty(targetPackage) ? context.getPackageName() : targetPackage);
    }

    private boolean isSwitchThroughMessage() {
        return AdStatistics.isThroughMessageSwitchOn(context, TextUtils.isEmpty(targetPackage) ? context.getPackageName() : targetPackage);
    }

    private boolean isSwitchTotal() {
        return AdStatistics.hasThroughMessageSwitch(context, TextUtils.isEmpty(targetPackage) ? context.getPackageName() : targetPackage);
    }

    // A missing entry counts as needing a server request
    private boolean showSwitchCache() {
        // Example: for targetPackage "a" and type 1 with no entry, this is true; after a matching
        // successful reply puts false, the next type 1 call with an equal local value returns
        // early.
        Boolean result = switchTags.get(targetPackage + StringDecoder.decode("").intern() + type);
        boolean isShowSwitchCache =  result == null || result;
        String TAG = StringDecoder.decode("").intern();
        DebugLogger.e(TAG, StringDecoder.decode("").intern() + targetPackage + StringDecoder.decode("").intern() + type + StringDecoder.decode("").intern() + isShowSwitchCache);
        return isShowSwitchCache;
    }
}
