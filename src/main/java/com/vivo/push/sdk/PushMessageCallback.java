package com.vivo.push.sdk;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

import java.util.List;

/** The app's callback for what the push host sends it; the app sets it on PushCenter. */
public interface PushMessageCallback {
    /** True when the app takes the notification itself, so that none is shown. */
    boolean onNotificationMessageArrived(Context context, String notificationJson);

    /** Whether a notification's pictures may be fetched over the network. */
    boolean isAllowNet(Context context);

    void onTransmissionMessage(Context context, UnvarnishedMessage message);

    void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    void onTagsResult(Context context, int code, List<String> tags, List<String> failedTags, String requestId);

    void onAliasResult(Context context, int code, List<String> alias, List<String> failedAlias, String requestId);
}
