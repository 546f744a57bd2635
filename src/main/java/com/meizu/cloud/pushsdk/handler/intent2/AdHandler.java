/*
 * Handles push messages that carry an advertisement. isMatch accepts an intent by its action and
 * payload, and parseMessage reads a MessageV3 parcelable from it. onShowNotification then runs
 * processMessage: it records ad-package statistics, forwards messages that have both a title and
 * content to the next handler, shows the notification and reports the advertisement. onAfterHandle
 * uploads message data. The context field holds the same Context that is passed to the base
 * constructor.
 */
package com.meizu.cloud.pushsdk.handler.intent2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.intent.AbstractMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.AdStatistics;
import com.meizu.cloud.pushsdk.util.LogUploader;

public class AdHandler extends AbstractMessageHandler {
    private Context context;

    public AdHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
        this.context = context;
    }

    @Override
    public int getProcessorType() {
        // The processor type is a fixed value. The other handlers in this package return different
        // single-bit values (128 and 32768).
        return 1048576;
    }

    public void processMessage(MessageV3 message, NotificationCallback notificationCallback) {
        // A null message is neither reported, forwarded nor shown.
        if (message == null) {
            return;
        }
        // This runs before the title/content check, so ad statistics are recorded even for
        // messages that are never forwarded.
        reportAdPackage(message);
        // Forwarding needs both title and content to be non-empty. A message with an empty title
        // is still shown and reported but never reaches the next handler.
        if (!TextUtils.isEmpty(message.getTitle())
                && !TextUtils.isEmpty(message.getContent())) {
            if (getNextHandler() != null) {
                getNextHandler().onMessage(getContext(), MzPushMessage.fromMessageV3(message));
            }
        }
        showNotification(message);
        reportAdvertisement(context, message);
    }

    /**
     * 这里将广告数据上报
     */
    private void reportAdPackage(MessageV3 message) {
        // Nothing is saved or reported when the message has no advertisement option or its ad
        // package is empty.
        if (message.getAdvertisementOption() != null) {
            if (!TextUtils.isEmpty(message.getAdvertisementOption().getAdPackage())) {
                // The saved time is keyed by getAdPackage, while the install report uses
                // getAdInstallPackage, which is a separate getter.
                AdStatistics.saveAdPackageTime(context,
                        message.getAdvertisementOption().getAdPackage(), System.currentTimeMillis());
                LogUploader.reportAdInstall(context, message.getAdvertisementOption().getAdInstallPackage(),
                        message.getDeviceId(), message.getTaskId(), message.getSeqId(), message.getPushTimestamp());
            }
        }
    }

    @Override
    public void onShowNotification(Object message, NotificationCallback callback) {
        // Any object that is not a MessageV3 throws ClassCastException here. A null value passes
        // the cast and is then dropped by processMessage's null guard.
        processMessage((MessageV3) message, callback);
    }

    @Override
    public boolean isMatch(Intent intent) {
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        String action = intent.getAction();
        // Calling equals on the decoded constant means a null action simply fails the match
        // instead of throwing.
        if (StringDecoder.decode("").intern().equals(action)) {
            String payload = getPayload(intent);
            if (StringDecoder.decode("").intern().equals(payload)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAfterHandle(Object message) {
        // Unlike processMessage, this path has no null guard, so a null message fails inside
        // reportUploadData.
        reportUploadData((MessageV3) message);
    }

    @Override
    public Object parseMessage(Intent intent) {
        return getMessageExtra(intent);
    }

    public void reportUploadData(MessageV3 message) {
        LogUploader.reportMessageData(getContext(), message.getUploadDataPackageName(), message.getDeviceId(),
                message.getTaskId(), message.getSeqId(), message.getPushTimestamp());
    }

    public MessageV3 getMessageExtra(Intent intent){
        // getParcelableExtra returns null when the extra is absent.
        return  intent.getParcelableExtra(StringDecoder.decode("").intern());
    }
}
