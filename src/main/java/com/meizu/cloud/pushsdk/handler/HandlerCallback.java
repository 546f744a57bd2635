/*
 * Declares the results and messages a push handler passes on to the app, each call carrying the
 * Context it arrived with; PushManager2 gives one PushCallback to all its handlers. Registration,
 * unregistration, push switch, alias and tag results come as status objects, and messages come as
 * strings or MzPushMessage values.
 */
package com.meizu.cloud.pushsdk.handler;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * The app's side of the push channel: what the handlers hand on.
 */
public interface HandlerCallback {

    void onRegistered(Context context, String pushId);

    void onBooleanResult(Context context, boolean result);

    void onRegisterStatus(Context context, RegisterStatus status);

    void onUnRegisterStatus(Context context, UnRegisterStatus status);

    void onPushSwitchStatus(Context context, PushSwitchStatus status);

    void onSubAliasStatus(Context context, SubAliasStatus status);

    void onSubTagsStatus(Context context, SubTagsStatus status);

    void onMessage(Context context, MzPushMessage message);

    void onThroughMessage(Context context, String message);

    /**
     * Passes the through message and its parameters as two separate strings.
     */
    void onThroughMessageParams(Context context, String message, String params);

    void onStringMessage(Context context, String message);

    void onIntentHandled(Context context, Intent intent);

    void onNotificationArrived(Context context, MzPushMessage message);

    void onNotificationClicked(Context context, MzPushMessage message);
}
