package com.meizu.cloud.pushsdk.notification;

import android.graphics.Bitmap;

/**
 * The app's choices for its notifications: a large icon resource, or a bitmap; none is chosen here.
 */
public class PushNotificationBuilder {
    private int largeIcon;
    private Bitmap appLargeIcon;

    public int getLargeIcon() {
        return largeIcon;
    }

    public Bitmap getAppLargeIcon() {
        return appLargeIcon;
    }
}
