/*
 * Handles notification-style push intents. isMatch checks a permission for the target package and
 * then the intent's action and payload. buildMessage reads a serialized MPushMessage extra into a
 * MessageV3, and handleMessage shows it through the notification callback before passing a
 * MzPushMessage to the next handler. Arrival and click reports send the same message fields to
 * LogUploader, through reportDelayed and reportNow respectively. The Object-typed report methods
 * cast to MessageV3, so they expect the value parseMessage built.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.LogUploader;

public class NotificationMessageHandler extends BaseMessageHandler {

    public NotificationMessageHandler(Context context, HandlerCallback next) {
        super(context, next);
    }

    @Override
    public int getProcessorType() {
        return 2;
    }

    @Override
    public void handleMessage(MessageV3 messageV3, NotificationCallback notificationCallback) {
        // With no callback nothing is shown and the next handler is not told either. The message
        // is shown before the next handler receives its converted form.
        if(notificationCallback != null) {
            notificationCallback.show(messageV3);
            getNextHandler().onMessage(getContext(), MzPushMessage.fromMessageV3(messageV3));
        }
    }

    @Override
    public boolean isMatch(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // The permission check, with type 0, runs before any action test, so a denied package is
        // rejected whatever its action.
        if(!checkPermission(0, getTargetPackage(intent))) return false;
        String action = intent.getAction();
        if(StringDecoder._se_v1("").intern().equals(action)) {
            String payload = getPayload(intent);
            // Both the action and the payload must equal their fixed values; any other combination
            // returns false.
            if(StringDecoder._se_v1("").intern().equals(payload)) return true;
        }
        return false;
    }

    @Override
    public void reportArrived(Object src) {
        reportArrivedMessage((MessageV3)src);
    }

    @Override
    public Object parseMessage(Intent intent) {
        return buildMessage(intent);
    }

    @Override
    public void reportClicked(Object src) {
        reportClickedMessage((MessageV3)src);
    }

    @Override
    public void reportArrivedMessage(MessageV3 messageV3) {
        // Arrival goes through reportDelayed while clicks below go through reportNow, though both
        // pass the same seven arguments, including the delay value.
        LogUploader.reportDelayed(getContext(), messageV3.getUploadDataPackageName()
                , messageV3.getDeviceId(), messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp()
                ,messageV3.getDelayedReportMillis());
    }

    @Override
    public void reportClickedMessage(MessageV3 messageV3) {
        LogUploader.reportNow(getContext(), messageV3.getUploadDataPackageName(), messageV3.getDeviceId()
                , messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp()
                , messageV3.getDelayedReportMillis());
    }

    @Override
    public MessageV3 buildMessage(Intent intent) {
        // The cast throws ClassCastException if the extra holds another Serializable type. A
        // missing extra makes the getTaskId call on the next line throw NullPointerException.
        MPushMessage MPushMessage = (MPushMessage) intent.getSerializableExtra(StringDecoder._se_v1("").intern());
        // The task id comes from the MPushMessage itself, while the package and app id come from
        // the intent.
        return MessageV3.parse(getTargetPackage(intent), getAppId(intent), MPushMessage.getTaskId(), MPushMessage);
    }
}
