/*
 * Posts and removes notifications under the fixed tag "push", with the message id cast to int as
 * the notification id. A later message with the same id therefore replaces the one shown, and
 * repealNotifyById can find it by id. BigPictureLoader calls pushNotification after its downloads.
 * cancelNotify and repealNotifyById scan the active notifications and touch only those with this
 * tag.
 */
package com.vivo.push.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import apkmanager.stringen.v1.StringDecoder;

import com.pushsdk.R;
import com.vivo.push.model.InsideNotificationItem;

/** Shows the push host's notifications (tagged, with the message id as id) and takes them away. */
public final class NotifyAdapterUtil {
    /**
     * Posting and both cancel paths use this same tag; changing it leaves notifications already
     * shown under the old tag beyond their reach.
     */
    public static final String TAG = "push";

    private NotifyAdapterUtil() {
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Posts the notification on the push channel; false when there is no NotificationManager. */
    public static boolean pushNotification(Context context, InsideNotificationItem item, long messageId, Bitmap icon, Bitmap picture) {
        NotificationManager manager = manager(context);
        if (manager == null) {
            return false;
        }
        Notification.Builder builder;
        // From API 26 a notification must name a channel. Creating a channel again with the same
        // id does not add a second one, so this runs on every post.
        if (Build.VERSION.SDK_INT >= 26) {
            String channelId = StringDecoder._se_v1("").intern();
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.push_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        // Auto-cancel removes the notification when the user taps it; the small icon is a platform
        // drawable.
        builder.setSmallIcon(android.R.drawable.stat_notify_more)
                .setContentTitle(item.getTitle())
                .setContentText(item.getContent())
                .setAutoCancel(true);
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        // Without a picture, the notification keeps the builder's default style with title and
        // text only.
        if (picture != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture));
        }
        // The cast keeps the low 32 bits, so message ids 1 and 4294967297 (2^32+1) both map to id
        // 1, and the second replaces the first.
        manager.notify(TAG, (int) messageId, builder.build());
        return true;
    }

    /** Takes away the push notifications that are showing. */
    public static void cancelNotify(Context context) {
        NotificationManager manager = manager(context);
        if (manager == null) {
            return;
        }
        // Only notifications with this tag are cancelled; the app's other notifications stay.
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if (TAG.equals(shown.getTag())) {
                manager.cancel(TAG, shown.getId());
            }
        }
    }

    /** Takes away the push notification of the message; false when none of it is showing. */
    public static boolean repealNotifyById(Context context, long messageId) {
        NotificationManager manager = manager(context);
        if (manager == null) {
            return false;
        }
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            // Compares against the same cast used in pushNotification, so a long message id
            // matches the notification posted for it. It stops at the first match, since tag and
            // id together name one notification.
            if (TAG.equals(shown.getTag()) && shown.getId() == (int) messageId) {
                manager.cancel(TAG, shown.getId());
                return true;
            }
        }
        return false;
    }
}
