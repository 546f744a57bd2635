package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushsdk.platform.api.PlatformClient;

/**
 * The app's entry to the push channel: registration, switches, alias, tags, and clearing its notifications.
 * The answers come back to the app's push receiver.
 */
public class PushManager {

    public static void register(Context context, String appId, String appKey) {
        PlatformClient.getInstance(context).register(appId, appKey, context.getPackageName());
    }

    public static void switchPush(Context context, String appId, String appKey, String pushId, int type, boolean on) {
        PlatformClient.getInstance(context).switchPush(appId, appKey, context.getPackageName(), pushId, type, on);
    }

    public static void subScribeAlias(Context context, String appId, String appKey, String pushId, int operation,
            String alias) {
        PlatformClient.getInstance(context).subScribeAlias(appId, appKey, context.getPackageName(), pushId,
                operation, alias);
    }

    public static void subScribeTags(Context context, String appId, String appKey, String pushId, int type,
            String tags) {
        PlatformClient.getInstance(context).subScribeTags(appId, appKey, context.getPackageName(), pushId, type,
                tags);
    }

    /** Clears all of the app's notifications. */
    public static void clearNotification(Context context) {
        PlatformClient.getInstance(context).clearAllNotification(context.getPackageName());
    }
}
