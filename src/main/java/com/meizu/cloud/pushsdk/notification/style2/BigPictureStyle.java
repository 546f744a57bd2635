/*
 * Adds an expanded notification view that repeats the collapsed content and, when a picture can be
 * loaded, shows it in an extra image view. buildBigContentView assembles the layout, then calls
 * bindLargeIcon from BaseStyle followed by bindExpandableImage.
 */
package com.meizu.cloud.pushsdk.notification.style2;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.resource.ResourceIds;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

public class BigPictureStyle extends BaseStyle{
    public BigPictureStyle(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }

    /**
     * A missing style or skipped images return without touching the getTitleId view's visibility.
     * An empty URL or a null bitmap sets the view to GONE, and a loaded bitmap makes it visible
     * with the picture.
     */
    private void bindExpandableImage(RemoteViews remoteViews, MessageV3 messageV3) {
        if(messageV3.getNotificationStyle() == null || shouldSkipImages())
            return;
        if(!TextUtils.isEmpty(messageV3.getNotificationStyle().getExpandableImageUrl())) {
            Bitmap bitmap = loadBitmap(messageV3.getNotificationStyle().getExpandableImageUrl());
            if(bitmap != null) {
                remoteViews.setViewVisibility(ResourceIds.getTitleId(context),View.VISIBLE);
                remoteViews.setImageViewBitmap(ResourceIds.getTitleId(context), bitmap);
                return;
            }
        }
        remoteViews.setViewVisibility(ResourceIds.getTitleId(context),View.GONE);
    }

    @Override
    public void buildBigContentView(Notification notification, MessageV3 messageV3,
                                    PendingIntent pendingIntent) {
        if (!MinSdkChecker.isSupportNotificationBuild())
            return;
        // Uses the same layout and text binding as BaseStyle.buildContentView, but the getTitleId
        // and getTimeId views are not forced to GONE here; the image step decides the first of
        // them.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), ResourceIds.getSmallIconId(context));
        remoteViews.setTextViewText(ResourceIds.getColorIconId(context), messageV3.getTitle());
        remoteViews.setTextViewText(ResourceIds.getLayoutId(context), messageV3.getContent());
        remoteViews.setLong(ResourceIds.getTextId(context),
                StringDecoder.decode("").intern(), System.currentTimeMillis());
        bindLargeIcon(remoteViews, messageV3);
        bindExpandableImage(remoteViews, messageV3);
        // Only bigContentView is assigned; the collapsed contentView comes from the inherited
        // buildContentView.
        notification.bigContentView = remoteViews;
    }
}
