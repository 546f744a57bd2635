/*
 * Picks a notification style class from the message's NotificationStyle and lets it build and post
 * the notification. Removal cancels by id through NotificationHelper for this app's package. One
 * PushNotificationBuilder is shared by every style this class creates.
 */
package com.meizu.cloud.pushsdk.handler.notification;

import android.content.Context;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.model.NotificationStyle;
import com.meizu.cloud.pushsdk.notification.resource.NotificationHelper;
import com.meizu.cloud.pushsdk.notification.style.BigTextVideoStyle;
import com.meizu.cloud.pushsdk.notification.style.LargeIconStyle;
import com.meizu.cloud.pushsdk.notification.style2.BaseStyle;
import com.meizu.cloud.pushsdk.notification.style2.BigPictureStyle;
import com.meizu.cloud.pushsdk.notification.style2.BigTextStyle;

/**
 * Shows each message in the style it asks for (see {@link NotificationStyle}) and takes notifications
 * away.
 */
public class NotificationDisplayer implements NotificationCallback {
    private final Context context;
    private final PushNotificationBuilder builder = new PushNotificationBuilder();

    public NotificationDisplayer(Context context) {
        this.context = context;
    }

    @Override
    public void show(MessageV3 message) {
        styleOf(message).show(message);
    }

    private BaseNotification styleOf(MessageV3 message) {
        NotificationStyle style = message.getNotificationStyle();
        // A missing style counts as base 0 and inner 0, which falls through to LargeIconStyle.
        int base = style == null ? 0 : style.getBaseStyle();
        int inner = style == null ? 0 : style.getInnerStyle();
        // Base 1 chooses from the style2 classes: inner 1 gives BigTextStyle, inner 2 gives
        // BigPictureStyle and anything else gives BaseStyle. Any other base uses BigTextVideoStyle
        // for inner 1 and LargeIconStyle otherwise, so base 0 with inner 2 gives LargeIconStyle.
        if (base == 1) {
            return inner == 1 ? new BigTextStyle(context, builder)
                    : inner == 2 ? new BigPictureStyle(context, builder) : new BaseStyle(context, builder);
        }
        return inner == 1 ? new BigTextVideoStyle(context, builder) : new LargeIconStyle(context, builder);
    }

    public void remove(int notifyId) {
        // Only a notification of this app's package is cancelled, and only the one with the given
        // id.
        NotificationHelper.cancelById(context, context.getPackageName(), notifyId);
    }
}
