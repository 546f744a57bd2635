/*
 * Builds the collapsed custom notification layout from a message's title, content and large icon;
 * subclasses reuse it and add an expanded view. The layout and view ids all come from ResourceIds,
 * and nothing is built when MinSdkChecker reports the platform unsupported.
 */
package com.meizu.cloud.pushsdk.notification.style2;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.resource.ResourceIds;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

public class BaseStyle extends BaseNotification{
    public BaseStyle(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }

    @Override
    public void buildContentView(Notification notification, MessageV3 messageV3) {
        if(!MinSdkChecker.isSupportNotificationBuild())
            return;
        // The layout id passed to RemoteViews is the one ResourceIds.getSmallIconId returns. The
        // view ids below come from other ResourceIds getters and must belong to that layout.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), ResourceIds.getSmallIconId(context));
        remoteViews.setTextViewText(ResourceIds.getColorIconId(context), messageV3.getTitle());
        remoteViews.setTextViewText(ResourceIds.getLayoutId(context), messageV3.getContent());
        // Calls the long-valued setter named by the decoded string on the getTextId view, passing
        // the current time in milliseconds.
        remoteViews.setLong(ResourceIds.getTextId(context),
                StringDecoder.decode("").intern(), System.currentTimeMillis());
        bindLargeIcon(remoteViews, messageV3);
        // Two views are hidden in the collapsed layout. BigPictureStyle instead shows or hides the
        // getTitleId view depending on whether its image loads.
        remoteViews.setViewVisibility(ResourceIds.getTitleId(context), View.GONE);
        remoteViews.setViewVisibility(ResourceIds.getTimeId(context), View.GONE);
        notification.contentView = remoteViews;
    }

    /**
     * A remote large icon is tried only when the message has an icon setting, images are not being
     * skipped and the setting is not the default. A null bitmap falls through to the app icon of
     * the upload package name.
     */
    public void bindLargeIcon(RemoteViews remoteViews, MessageV3 messageV3) {
        if (messageV3.getAppIconSetting() != null && !shouldSkipImages() && !messageV3.getAppIconSetting().isDefaultLargeIcon()) {
            Bitmap bitmap = loadBitmap(messageV3.getAppIconSetting().getLargeIconUrl());
            if (bitmap != null) {
                remoteViews.setImageViewBitmap(ResourceIds.getBackgroundId(context), bitmap);
                return;
            }
        }
        // Fall back to the app's own icon
        remoteViews.setImageViewBitmap(ResourceIds.getBackgroundId(context), getAppIcon(context, messageV3.getUploadDataPackageName()));
    }
}
