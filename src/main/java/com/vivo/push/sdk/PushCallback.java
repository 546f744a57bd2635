package com.vivo.push.sdk;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

import java.util.List;

/**
 * The app's push callback: it keeps the last of each thing the push host tells it, in the preferences
 * "push_callback", under the callback's name. It takes no notification, so the SDK shows each one, and it
 * lets the SDK fetch a notification's pictures.
 */
public class PushCallback implements PushMessageCallback {

    private static void keep(Context context, String name, Object value) {
        context.getSharedPreferences("push_callback", Context.MODE_PRIVATE).edit()
                .putString(name, String.valueOf(value)).apply();
    }

    @Override
    public boolean onNotificationMessageArrived(Context context, String notificationJson) {
        keep(context, "onNotificationMessageArrived", notificationJson);
        return false;
    }

    @Override
    public boolean isAllowNet(Context context) {
        return true;
    }

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
        keep(context, "onTransmissionMessage", message.unpackToJson());
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        keep(context, "onNotificationMessageClicked", message.getMsgId());
    }

    @Override
    public void onTagsResult(Context context, int code, List<String> tags, List<String> failedTags, String requestId) {
        keep(context, "onTagsResult", code + ":" + tags);
    }

    @Override
    public void onAliasResult(Context context, int code, List<String> alias, List<String> failedAlias, String requestId) {
        keep(context, "onAliasResult", code + ":" + alias);
    }
}
