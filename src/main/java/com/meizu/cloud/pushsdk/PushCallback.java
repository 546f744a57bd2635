/*
 * Every HandlerCallback method funnels into keep with its own key, so each call replaces the value
 * stored for that key. Values become text through String.valueOf: status, message and Intent
 * objects are stored as their toString output, and a null argument as the text null. Nothing here
 * reads the preferences back.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * The app's push callback: it keeps the last of each thing the push channel tells it, in the preferences
 * "push_callback", under the callback's name.
 */
public class PushCallback implements HandlerCallback {

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background,
     * without reporting a write failure to the caller.
     */
    private static void keep(Context context, String name, Object value) {
        context.getSharedPreferences("push_callback", Context.MODE_PRIVATE).edit()
                .putString(name, String.valueOf(value)).apply();
    }

    @Override
    public void onRegistered(Context context, String pushId) {
        keep(context, "onRegistered", pushId);
    }

    @Override
    public void onBooleanResult(Context context, boolean result) {
        // Stored as the text true or false.
        keep(context, "onBooleanResult", result);
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus status) {
        // A status object is written as its toString text, so what is kept depends on that class.
        keep(context, "onRegisterStatus", status);
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus status) {
        keep(context, "onUnRegisterStatus", status);
    }

    @Override
    public void onPushSwitchStatus(Context context, PushSwitchStatus status) {
        keep(context, "onPushSwitchStatus", status);
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus status) {
        keep(context, "onSubAliasStatus", status);
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus status) {
        keep(context, "onSubTagsStatus", status);
    }

    @Override
    public void onMessage(Context context, MzPushMessage message) {
        keep(context, "onMessage", message);
    }

    @Override
    public void onThroughMessage(Context context, String message) {
        keep(context, "onThroughMessage", message);
    }

    @Override
    public void onThroughMessageParams(Context context, String message, String params) {
        // Only params is stored under this key; the message argument is not written.
        keep(context, "onThroughMessageParams", params);
    }

    @Override
    public void onStringMessage(Context context, String message) {
        keep(context, "onStringMessage", message);
    }

    @Override
    public void onIntentHandled(Context context, Intent intent) {
        // Stored as the Intent's toString text, which names its action and component rather than
        // every extra value.
        keep(context, "onIntentHandled", intent);
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage message) {
        keep(context, "onNotificationArrived", message);
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage message) {
        keep(context, "onNotificationClicked", message);
    }
}
