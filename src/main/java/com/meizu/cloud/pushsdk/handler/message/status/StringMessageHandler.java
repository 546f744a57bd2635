/*
 * Passes a plain string message from an intent to the next handler. isMatch accepts an intent
 * whose action and payload type equal fixed values. parseString returns one string extra
 * unchanged, and onShowNotification casts it back to String and forwards it through handleString.
 */
package com.meizu.cloud.pushsdk.handler.message.status;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.intent.AbstractMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

public class StringMessageHandler extends AbstractMessageHandler {

    public StringMessageHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getProcessorType() {
        return 16384;
    }

    @Override
    public void onShowNotification(Object obj, NotificationCallback callback) {
        handleString((String) obj, callback);
    }

    public void handleString(String message, NotificationCallback callback) {
        // A missing extra makes parseString return null, and then nothing is forwarded; nothing is
        // forwarded either when there is no next handler.
        if(getNextHandler() != null && message != null) {
            getNextHandler().onStringMessage(getContext(), message);
        }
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
        return parseString(intent);
    }

    public String parseString(Intent intent) {
        // Returns null when the extra is absent; no parsing or validation happens here.
        return intent.getStringExtra(StringDecoder._se_v1("").intern());
    }
}
