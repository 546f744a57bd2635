/*
 * Chooses and sets the notification's large icon on top of the base notification. For default-icon
 * messages it tries the builder's resource id first, then the builder's app bitmap, then the app
 * icon of the message's package. Otherwise it loads the icon from the message's URL, falling back
 * to the app icon when loading gives null.
 */
package com.meizu.cloud.pushsdk.notification.style;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.model.AppIconSetting;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class LargeIconStyle extends BaseNotification {
    public LargeIconStyle(Context context, PushNotificationBuilder builder) {
        super(context,builder);
    }

    @Override
    public void applyLargeIcon(Notification.Builder builder, MessageV3 messageV3) {
        // Overseas devices that are not Meizu running Flyme get no large icon at all.
        if (MzSystemUtils.isOverseas() && !MzSystemUtils.isMeizuAndFlyme())
            return;
        AppIconSetting appIconSetting = messageV3.getAppIconSetting();
        // Without an icon setting the builder is left untouched.
        if(appIconSetting == null)
            return;
        String tag = StringDecoder.decode("").intern();
        Bitmap logo;
        if(appIconSetting.isDefaultLargeIcon()) {
            // A resource id of 0 counts as unset, so the builder's bitmap is tried next.
            if (notificationBuilder != null && notificationBuilder.getLargeIcon() != 0) {
                logo = BitmapFactory.decodeResource(context.getResources(), notificationBuilder.getLargeIcon());
                DebugLogger.i(tag, StringDecoder.decode("").intern());
            } else if(notificationBuilder != null && notificationBuilder.getAppLargeIcon() != null) {
                logo = notificationBuilder.getAppLargeIcon();
                DebugLogger.i(tag, StringDecoder.decode("").intern());
            } else {
                logo = getAppIcon(context, messageV3.getUploadDataPackageName());
                DebugLogger.i(tag, StringDecoder.decode("").intern());
            }
        } else {
            // the icon is loaded from a URL, which must not happen on the main thread
            if(Thread.currentThread() != context.getMainLooper().getThread())
                logo = loadBitmap(appIconSetting.getLargeIconUrl());
            else
                return;
            // On the main thread the method has already returned, so no large icon is set; here a
            // null result from the URL falls back to the package's app icon.
            if (logo != null)
                DebugLogger.i(tag, StringDecoder.decode("").intern());
            else
                logo = getAppIcon(context, messageV3.getUploadDataPackageName());
        }
        builder.setLargeIcon(logo);
    }
}
