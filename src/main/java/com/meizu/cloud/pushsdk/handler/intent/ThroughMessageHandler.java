/*
 * Handles pass-through push messages that carry a text body. isMatch gates on permission type 1
 * and two accepted actions, and buildMessage copies the body and ids from the intent into a
 * MessageV3. handleThroughMessage gives the body to the next handler twice, once as plain text and
 * once with report parameters, and onAfterHandle reports the delivery through LogUploader. For one
 * action, buildMessage instead passes the raw intent to the next handler's onIntentHandled and
 * returns null. Both the delivery and report methods check for that null and skip.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.filter.ReportData;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.LogUploader;

public class ThroughMessageHandler extends AbstractMessageHandler {

    public ThroughMessageHandler(Context context, HandlerCallback next) {
        super(context, next);
    }
    
    @Override
    public int getProcessorType() {
        return 8;
    }
    
    public void handleThroughMessage(MessageV3 messageV3, NotificationCallback notificationCallback) {
        // Stops silently when there is no next handler, when the message is null (as buildMessage
        // returns for the special action), or when the body is empty.
        if(getNextHandler() == null || messageV3 == null || TextUtils.isEmpty(messageV3.getThroughMessage())) return;
        getNextHandler().onThroughMessage(getContext(), messageV3.getThroughMessage());
        // Four message fields (task id, seq id, push timestamp and device id) fill the ReportData
        // builder's slots in the order written and are flattened with toParams.
        getNextHandler().onThroughMessageParams(getContext(), messageV3.getThroughMessage(), ReportData.newBuilder()
                .withAppId(messageV3.getTaskId()).withAppKey(messageV3.getSeqId()).withToken(messageV3.getPushTimestamp())
                .withSecret(messageV3.getDeviceId()).build().toParams());
    }

    @Override
    public void onShowNotification(Object object, NotificationCallback notificationCallback) {
        handleThroughMessage((MessageV3)object, notificationCallback);
    }

    @Override
    public boolean isMatch(Intent intent) {
    DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Permission type 1 is checked first, so a denied package fails even for the second action
        // below.
        if(!checkPermission(1, getTargetPackage(intent))) return false;
        String action = intent.getAction();
        if(StringDecoder._se_v1("").intern().equals(action)) {
            boolean match = false;
            String payload = getPayload(intent);
            // The first action matches when the payload equals a fixed value. It also matches when
            // the payload is empty, the named string extra is non-empty and isSelfPackage returns
            // false for it.
            if(StringDecoder._se_v1("").intern().equals(payload)) match = true;
            if(TextUtils.isEmpty(getPayload(intent))) {
                String message = intent.getStringExtra(StringDecoder._se_v1("").intern());
                if(!TextUtils.isEmpty(message)
                        && !isSelfPackage(message)) match = true;
            }
            if(match) {
                return true;
            }
        }
        action = intent.getAction();
        // The second action matches regardless of payload or extras. This check is reached for
        // other actions and also when the first action failed its checks.
        if(StringDecoder._se_v1("").intern().equals(action)) return true;

        return false;
    }

    @Override
    public void onAfterHandle(Object src) {
        reportThroughMessage((MessageV3)src);
    }

    @Override
    public Object parseMessage(Intent intent) {
        return buildMessage(intent);
    }

    public void reportThroughMessage(MessageV3 messageV3) {
        // Skips reporting when the message is null or lacks a device id or task id.
        if (messageV3 == null || TextUtils.isEmpty(messageV3.getDeviceId()) ||
                TextUtils.isEmpty(messageV3.getTaskId())) {
            return;
        }
        // A package name extracted from the body takes priority; if none is found, the intent's
        // target package stored at build time is used.
        String packageName = extractPayload(messageV3.getThroughMessage());
        if(!TextUtils.isEmpty(packageName)) {
            LogUploader.reportThrough(getContext(), packageName, messageV3.getDeviceId(),
                    messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp());
        } else {
            LogUploader.reportThrough(getContext(), messageV3.getUploadDataPackageName(), messageV3.getDeviceId(),
                    messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp());
        }
    }

    public MessageV3 buildMessage(Intent intent) {
        MessageV3 messageV3 = new MessageV3();
        String action = intent.getAction();
        // This check runs before any field is read, so for this action the caller receives null
        // rather than a half-filled message.
        if(StringDecoder._se_v1("").intern().equals(action)) {
            getNextHandler().onIntentHandled(getContext(), intent);
            return null;
        }
        messageV3.setThroughMessage(intent.getStringExtra(StringDecoder._se_v1("").intern()));
        // These setters decide what the getters return later. The message id becomes the task id,
        // the app id becomes the device id, and the message type becomes the seq id.
        messageV3.setTaskId(getMessageId(intent));
        messageV3.setDeviceId(getAppId(intent));
        messageV3.setSeqId(getMessageType(intent));
        messageV3.setPushTimestamp(getTimestamp(intent));
        messageV3.setUploadDataPackageName(getTargetPackage(intent));
        return messageV3;
    }
}
