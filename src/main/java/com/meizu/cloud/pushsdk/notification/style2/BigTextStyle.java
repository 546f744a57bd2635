/*
 * Builds an expanded notification view that shows the title, the current time and the large icon,
 * plus optional long text in an extra text view.
 */
package com.meizu.cloud.pushsdk.notification.style2;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.resource.ResourceIds;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

public class BigTextStyle extends BaseStyle{
    public BigTextStyle(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }

    @Override
    public void buildBigContentView(Notification notification, MessageV3 messageV3,
                                    PendingIntent pendingIntent) {
        if (!MinSdkChecker.isSupportNotificationBuild())
            return;
        // Uses the layout id from getLargeIconId instead of the collapsed layout, and sets only
        // the title, with no content text.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), ResourceIds.getLargeIconId(context));
        remoteViews.setTextViewText(ResourceIds.getColorIconId(context), messageV3.getTitle());
        remoteViews.setLong(ResourceIds.getTextId(context),
                StringDecoder.decode("").intern(), System.currentTimeMillis());
        bindLargeIcon(remoteViews, messageV3);
        // The long text goes into the getTimeId view, which is made visible. When the style or its
        // text is missing, that view keeps the visibility the layout itself gives it.
        if(messageV3.getNotificationStyle() != null && !TextUtils.isEmpty(messageV3.getNotificationStyle().getExpandableText())) {
            remoteViews.setViewVisibility(ResourceIds.getTimeId(context),View.VISIBLE);
            remoteViews.setTextViewText(ResourceIds.getTimeId(context),  messageV3.getNotificationStyle().getExpandableText());
        }
        notification.bigContentView = remoteViews;
    }
}
