/*
 * Recognises the broadcast intent that reports an unregister result, builds an UnRegisterStatus
 * and forwards it to the next handler in the chain. isMatch filters by action and payload,
 * parseMessage builds the status, and onShowNotification passes it to dispatchStatus. When the
 * status reports success, parsing also overwrites the push token stored for this package, so the
 * saved token stops reflecting a registration that no longer exists.
 */
package com.meizu.cloud.pushsdk.handler.message.status;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.H2a8295d5;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.intent.AbstractMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.platform.message.MessageStatusParser;
import com.meizu.cloud.pushsdk.util.AdStatistics;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class UnRegisterHandler extends AbstractMessageHandler {

    public UnRegisterHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getProcessorType() {
        return 1024;
    }

    public void dispatchStatus(UnRegisterStatus status, NotificationCallback notificationCallback) {
        // Forwarding requires both a next handler and a parsed status; otherwise the result is
        // dropped silently.
        if (getNextHandler() != null && status != null) {
            getNextHandler().onUnRegisterStatus(getContext(), status);
        }
    }

    @Override
    public void onShowNotification(Object obj, NotificationCallback callback) {
        UnRegisterStatus status = (UnRegisterStatus) obj;
        dispatchStatus(status, callback);
    }

    @Override
    public boolean isMatch(Intent intent) {
        DebugLogger.i(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern());
        // A null action or payload fails equals and makes the intent unmatched.
        if (H2a8295d5._se_v1("").intern().equals(intent.getAction())
                && H2a8295d5._se_v1("").intern().equals(getPayload(intent))) {
            return true;
        }
        return false;
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseStatus(intent);
    }

    public UnRegisterStatus parseStatus(Intent intent) {
        String data = intent.getStringExtra(H2a8295d5._se_v1("").intern());
        UnRegisterStatus registerStatus;
        // An empty or missing string extra sends parsing to the serialized UnRegisterStatus extra
        // instead.
        if (!TextUtils.isEmpty(data)) {
            registerStatus = MessageStatusParser.parseUnRegisterStatus(data);
        } else {
            registerStatus = (UnRegisterStatus) intent.getSerializableExtra(H2a8295d5._se_v1("").intern());
        }
        // Stops before isUnRegisterSuccess is called on a missing status.
        if (registerStatus == null) {
            return null;
        }
        // Only a successful unregister touches stored state; a failed one returns the status
        // unchanged.
        if (registerStatus.isUnRegisterSuccess()) {
            // The stored token for this app's package is replaced with an empty string.
            AdStatistics.saveToken(getContext(), "", getContext().getPackageName());
        }
        return registerStatus;
    }

}
