/*
 * Handles intents that ask to withdraw a push notification that has been shown. isMatch accepts an
 * intent only when its action equals a fixed value and the type taken from its optional rule extra
 * equals another. parseCancelMessage builds a PushPayload from intent extras. onShowNotification
 * cancels the system notification whose id is the payload status and drops it from the displayer,
 * and onAfterHandle reports the cancel with the payload's statistics; each hook casts its Object
 * argument to PushPayload.
 */
package com.meizu.cloud.pushsdk.handler.intent2;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushManager2;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.intent.AbstractMessageHandler;
import com.meizu.cloud.pushsdk.handler.filter.MessageConfig;
import com.meizu.cloud.pushsdk.handler.filter.PushPayload;
import com.meizu.cloud.pushsdk.handler.notification.NotificationDisplayer;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.LogUploader;

public class NotificationCancelHandler extends AbstractMessageHandler {

    public NotificationCancelHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getProcessorType() {
        // Identifies this handler's kind to the shared handler code and differs from the values
        // returned by PushSwitchHandler, RegisterHandler and StringMessageHandler.
        return 262144;
    }

    public void reportNotification(PushPayload payload) {
        // Sends the raw data plus the device, task, sequence and timestamp values from the
        // payload's statistics, so payload.getMeta() and its statistics must be non-null here.
        LogUploader.reportNotificationCancel(getContext(), payload.getData(),
                payload.getMeta().getStatistics().getDeviceId(), payload.getMeta().getStatistics().getTaskId(),
                payload.getMeta().getStatistics().getSeqId(), payload.getMeta().getStatistics().getPushTimestamp());
    }

    public void cancelNotification(PushPayload payload, NotificationCallback callback) {
        // If the system service lookup returns null, nothing is cancelled and the displayer is
        // left untouched.
        NotificationManager notificationManager = (NotificationManager) getContext()
                .getSystemService(StringDecoder._se_v1("").intern());
        if (notificationManager != null) {
            String tag = StringDecoder._se_v1("").intern() + payload.getStatus();
            DebugLogger.e(StringDecoder._se_v1("").intern(), tag);
            // The payload status serves as the notification id, so it must equal the id under
            // which the notification was posted for the cancel to hit it.
            notificationManager.cancel(payload.getStatus());
            NotificationDisplayer displayer = PushManager2.getInstance(getContext()).getNotificationDisplayer();
            // Removing the entry keeps the displayer's own record in step with what the system
            // still shows; with no displayer only the system notification is cancelled.
            if(displayer != null) {
                displayer.remove(payload.getStatus());
            }
        }
    }

    @Override
    public void onShowNotification(Object o, NotificationCallback callback) {
        cancelNotification((PushPayload) o, callback);
    }

    @Override
    public boolean isMatch(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(),StringDecoder._se_v1("").intern());
        // Stays 0 when the rule extra is absent or empty, or when it parses without a time window.
        int messageType = 0;
        String rule = intent.getStringExtra(StringDecoder._se_v1("").intern());
        if (!TextUtils.isEmpty(rule)) {
            MessageConfig config = MessageConfig.parse(rule);
            if (config.getTimeWindow() != null) {
                messageType = config.getTimeWindow().getType();
            }
        }
        String action = intent.getAction();
        if (StringDecoder._se_v1("").intern().equals(action)) {
            // The type is compared as text, so a time window type of 3 becomes "3" before the
            // comparison.
            String type = String.valueOf(messageType);
            if (StringDecoder._se_v1("").intern().equals(type)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAfterHandle(Object o) {
        reportNotification((PushPayload) o);
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseCancelMessage(intent);
    }

    public PushPayload parseCancelMessage(Intent intent) {
        String appId = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String notifyId = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String content = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String seq = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String target = getTargetPackage(intent);
        // The constructor takes seq first and notifyId last, an order that differs from the order
        // the extras are read above.
        PushPayload payload = new PushPayload(seq, target, appId, content, notifyId);
        return payload;
    }
}
