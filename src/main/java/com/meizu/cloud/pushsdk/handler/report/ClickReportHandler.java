/*
 * Handles a matching push intent like the arrived-report handler but can also show a notification.
 * isMatch checks action and payload against decoded constants, parseMessage reads a MessageV3 from
 * a parcelable extra, and onReportMessage passes that message's identifiers to LogUploader. The
 * Object-typed overrides cast to MessageV3 and forward to the typed hooks, so they rely on
 * receiving what getMessage returned.
 */
package com.meizu.cloud.pushsdk.handler.report;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.intent.BaseMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.LogUploader;

public class ClickReportHandler extends BaseMessageHandler {

    public ClickReportHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getProcessorType() {
        // Fixed type code for this processor, equal to 1 << 13.
        return 8192;
    }

    @Override
    public void showNotification(MessageV3 messageV3, NotificationCallback notificationCallback) {
        // With a null callback nothing is shown and afterNotificationShown is skipped as well, so
        // post-show work follows only an actual show call.
        if (notificationCallback != null){
            notificationCallback.show(messageV3);
            afterNotificationShown(messageV3);
        }
    }

    @Override
    public boolean isMatch(Intent intent) {
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        String action = intent.getAction();
        // A null action fails here rather than throwing, because equals is called on the constant.
        if (!StringDecoder.decode("").intern().equals(action))
            return false;
        String appPackage = getPayload(intent);
        if (!StringDecoder.decode("").intern().equals(appPackage))
            return false;
        return true;
    }

    @Override
    public Object getMessage(Intent intent) {
        return parseMessage(intent);
    }

    @Override
    public int getMessageState(Object o) {
        MessageV3 messageV3 = (MessageV3) o;
        return resolveMessageState(messageV3);
    }

    @Override
    public void deliverMessage(Object o) {
        MessageV3 messageV3 = (MessageV3) o;
        onDeliverMessage(messageV3);
    }

    @Override
    public void reportMessage(Object o) {
        MessageV3 messageV3 = (MessageV3) o;
        onReportMessage(messageV3);
    }

    @Override
    public void onDeliverMessage(MessageV3 messageV3) {
        // Delivery does nothing beyond writing an error log.
        DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
    }

    @Override
    public void onReportMessage(MessageV3 messageV3) {
        // Report data is taken straight from the message's getters; the handler contributes only
        // its context.
        LogUploader.reportEvent(getContext(), messageV3.getUploadDataPackageName(), messageV3.getDeviceId(),
                messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp(),
                messageV3.getDelayedReportMillis());
    }

    @Override
    public int resolveMessageState(MessageV3 messageV3) {
        // Returns 0 for every message without inspecting it.
        return 0;
    }

    @Override
    public MessageV3 parseMessage(Intent intent) {
        // Null when the intent lacks the extra.
        return intent.getParcelableExtra(StringDecoder.decode("").intern());
    }
}
