package com.meizu.cloud.pushsdk.platform;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

/**
 * Hands the statuses of platform requests to the app's push receiver, and tells the push service of the
 * switches; actions and extras are the hidden names that the handlers look for.
 */
public class PlatformMessageSender {

    public static void sendPushStatus(Context context, String packageName, BasicPushStatus status) {
        Intent intent = new Intent();
        intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        intent.putExtra(StringDecoder._se_v1("").intern(), status);
        MzSystemUtils.sendMessageFromBroadcast(context, intent, StringDecoder._se_v1("").intern(), packageName);
    }

    /** Tells the push service that the app's notification (type 0) or pass-through (type 1) switch changed. */
    public static void sendSwitchStatus(Context context, int type, boolean on, String packageName) {
        PushSwitchStatus status = new PushSwitchStatus();
        status.setCode(StringDecoder._se_v1("").intern());
        if (type == 0) {
            status.setSwitchNotificationMessage(on);
        } else {
            status.setSwitchThroughMessage(on);
        }
        Intent intent = new Intent();
        intent.putExtra(StringDecoder._se_v1("").intern(), packageName);
        intent.putExtra(StringDecoder._se_v1("").intern(), status);
        MzSystemUtils.sendMessageFromBroadcast(context, intent, StringDecoder._se_v1("").intern(),
                MzSystemUtils.getMzPushServicePackageName(context));
    }
}
