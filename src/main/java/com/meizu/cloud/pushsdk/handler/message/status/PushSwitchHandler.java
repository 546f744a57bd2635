/*
 * Delivers a push switch status, which carries flags for notification messages and pass-through
 * messages, to the next handler. isMatch accepts an intent whose action and payload type equal
 * fixed values. parseSwitchStatus reads the status from a string extra or, failing that, a
 * serialized extra, and when its code matches a fixed value it records both flags per target
 * package in AdStatistics. onShowNotification then forwards the parsed status.
 */
package com.meizu.cloud.pushsdk.handler.message.status;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.intent.AbstractMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.platform.message.MessageStatusParser;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.util.AdStatistics;

public class PushSwitchHandler extends AbstractMessageHandler {

    public PushSwitchHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getProcessorType() {
        return 256;
    }

    public void handleSwitch(PushSwitchStatus status, NotificationCallback callback) {
        // A null status, which parseSwitchStatus returns when neither extra yields one, or a
        // missing next handler means nothing is forwarded.
        if(getNextHandler() != null && status != null) {
            getNextHandler().onPushSwitchStatus(getContext(), status);
        }
    }

    @Override
    public void onShowNotification(Object o, NotificationCallback callback) {
        handleSwitch((PushSwitchStatus) o, callback);
    }

    @Override
    public boolean isMatch(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(),StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        if (StringDecoder._se_v1("").intern().equals(action)) {
            String type = getPayload(intent);
            if (StringDecoder._se_v1("").intern().equals(type)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseSwitchStatus(intent);
    }

    public PushSwitchStatus parseSwitchStatus(Intent intent) {
        String payload = intent.getStringExtra(StringDecoder._se_v1("").intern());
        PushSwitchStatus pushSwitchStatus;
        // A non-empty string payload wins over the serialized extra; the serialized one is read
        // only when the string is missing or empty.
        if (!TextUtils.isEmpty(payload)) {
            pushSwitchStatus = MessageStatusParser.parsePushSwitchStatus(payload);
        } else {
            pushSwitchStatus = (PushSwitchStatus) intent.getSerializableExtra(StringDecoder._se_v1("").intern());
        }
        if (pushSwitchStatus == null) {
            return null;
        }
        String code = pushSwitchStatus.getCode();
        // Only a status with the matching code updates the stored switches, while statuses with
        // other codes are still returned and forwarded.
        if (StringDecoder._se_v1("").intern().equals(code)) {
            String realPkgName = getTargetPackage(intent);
            String tag = StringDecoder._se_v1("").intern() + realPkgName + StringDecoder._se_v1("").intern() + pushSwitchStatus;
            DebugLogger.e(StringDecoder._se_v1("").intern(), tag);
            // Both flags are keyed by the target package taken from the intent, not by this app's
            // own package name.
            AdStatistics.setNotificationMessageSwitch(getContext(), realPkgName, pushSwitchStatus.isSwitchNotificationMessage());
            AdStatistics.setThroughMessageSwitch(getContext(), realPkgName, pushSwitchStatus.isSwitchThroughMessage());
        }
        return pushSwitchStatus;
    }
}
