/*
 * Sends one tag or alias operation for a registration id to the server and turns the reply into a
 * SubTagsStatus for the target package. type picks the call (0 subTags, 1 unSubTags, 2
 * unSubAllTags, 3 unSubAlias), and alias is the value passed to the first two. Nothing is cached
 * locally and the fallback yields null, so results come only from a server reply.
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
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;

import java.util.concurrent.ScheduledExecutorService;

public class SubTagsTask extends PlatformTask {

    /**
     * Defaults to 3, so without isErrorCodeRange the task runs unSubAlias.
     */
    private int type = 3;
    private String registrationId;
    /**
     * Passed to subTags and unSubTags and always placed in the intent; null unless setAlias was
     * called.
     */
    private String alias;

    public SubTagsTask(Context context, String appId, String appKey, RequestBuilder requestBuilder, ScheduledExecutorService executor){
        super(context, appId, appKey, requestBuilder, executor);
    }

    public SubTagsTask(Context context, String appId, String appKey, String registrationId, RequestBuilder requestBuilder, ScheduledExecutorService executor){
        this(context, appId, appKey, requestBuilder, executor);
        this.registrationId = registrationId;
    }

    public SubTagsTask(Context context, RequestBuilder requestBuilder, ScheduledExecutorService executor){
        this(context, null, null, null, requestBuilder, executor);
    }

    /**
     * Stores the flag in the inherited checkPackage.
     */
    public SubTagsTask(Context context, RequestBuilder requestBuilder, ScheduledExecutorService executor, boolean isServiceOtherPackage){
        this(context, requestBuilder, executor);
        this.checkPackage = isServiceOtherPackage;
    }


    /**
     * Sets the operation read by buildResultStatus and createIntent; a value outside 0 to 3 makes
     * buildResultStatus return null.
     */
    public void isErrorCodeRange(int type) {
        this.type = type;
    }

    @Override
    public void handleStatus(BasicPushStatus status) {
        sendStatus((SubTagsStatus) status);
    }

    public void sendStatus(SubTagsStatus status){
        String strPackageName = context.getPackageName();
        PlatformMessageSender.sendPushStatus(context, TextUtils.isEmpty(targetPackage) ? strPackageName : targetPackage, status);
    }

    public void setAlias(String alias){
        this.alias = alias;
    }

    @Override
    public boolean checkParams() {
        // All three must be non-empty; null counts as empty.
        return !TextUtils.isEmpty(appId)&& !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(registrationId);
    }

    @Override
    public BasicPushStatus buildStatus() {
        return this.isServiceOtherPackage();
    }

    @Override
    public Intent createIntent() {
        // Extras carry the credentials, own package name, registration id, request type 4,
        // operation type and alias.
        Intent intent = new Intent();
        intent.putExtra(StringDecoder.decode("").intern(), appId);
        intent.putExtra(StringDecoder.decode("").intern(), appKey);
        intent.putExtra(StringDecoder.decode("").intern(), context.getPackageName());
        intent.putExtra(StringDecoder.decode("").intern(), registrationId);
        intent.putExtra(StringDecoder.decode("").intern(), this.getRequestType());
        intent.putExtra(StringDecoder.decode("").intern(), this.type);
        intent.putExtra(StringDecoder.decode("").intern(), this.alias);
        return intent;
    }

    @Override
    public BasicPushStatus buildRequestStatus() {
        return this.buildResultStatus();
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    @Override
    public BasicPushStatus buildFallbackStatus() {
        return this.createFallbackStatus();
    }

    @Override
    public int getRequestType() {
        return 4;
    }

    /**
     * Builds an error status whose message names the first empty field in the order appId, appKey,
     * registrationId.
     */
    public SubTagsStatus isServiceOtherPackage() {
        SubTagsStatus subTagsStatus = new SubTagsStatus();
        subTagsStatus.setCode(StringDecoder.decode("").intern());
        if(TextUtils.isEmpty(appId)) {
            subTagsStatus.setMessage(StringDecoder.decode("").intern());
        }else if(TextUtils.isEmpty(appKey)) {
            subTagsStatus.setMessage(StringDecoder.decode("").intern());
        }else if(TextUtils.isEmpty(registrationId)) {
            subTagsStatus.setMessage(StringDecoder.decode("").intern());
        }
        return subTagsStatus;
    }

    /**
     * Makes exactly one server call chosen by type and maps the reply to a status.
     */
    public SubTagsStatus buildResultStatus() {
        SubTagsStatus subTagsStatus = new SubTagsStatus();
        PushResponse<String> pushResponse = null;
        switch (type){
            case 0: pushResponse = client.subTags(appId, appKey, registrationId, alias);break;
            case 1: pushResponse = client.unSubTags(appId, appKey, registrationId, alias);break;
            case 2: pushResponse = client.unSubAllTags(appId, appKey, registrationId);break;
            case 3: pushResponse = client.unSubAlias(appId, appKey, registrationId);break;
        }
        String TAG = StringDecoder.decode("").intern();
        // Only a type outside 0 to 3 leaves the response null; the null result then goes back to
        // the caller unchanged.
        if(pushResponse == null) {
            DebugLogger.e(TAG, StringDecoder.decode("").intern());
            return null;
        }
        if(pushResponse.isSuccess()) {
            String substResult = pushResponse.getResult();
            // On success the whole status is parsed from the reply body, so the code and message
            // come from the server.
            subTagsStatus = new SubTagsStatus(substResult);
            DebugLogger.e(TAG, StringDecoder.decode("").intern() + subTagsStatus);
        }else {
            NetworkError errorInfo = pushResponse.getError();
            if(errorInfo.getErrorBody() != null) {
                DebugLogger.e(TAG, StringDecoder.decode("").intern() + errorInfo.getErrorCode() + StringDecoder.decode("").intern() + errorInfo.getErrorBody());
            }
            // On failure the code is the numeric error code as text and the message comes from the
            // error.
            subTagsStatus.setCode(String.valueOf(errorInfo.getErrorCode()));
            subTagsStatus.setMessage(errorInfo.getMessage());
            DebugLogger.e(TAG, StringDecoder.decode("").intern() + subTagsStatus);
        }
        return subTagsStatus;
    }

    /**
     * There is no local state to fall back on, so no status is produced.
     */
    public SubTagsStatus createFallbackStatus() {
        return null;
    }
}
