/*
 * Recognises intents that deliver a registration token and hands the token string to the next
 * handler's onRegistered. Parsing also stores that token and a state of 0 through AdStatistics for
 * this app's package. parseMessage returns the token, which onShowNotification casts back to
 * String, so storing happens during parsing, before the next handler is notified.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.AdStatistics;

public class RegistrationHandler extends AbstractMessageHandler{

    public RegistrationHandler(Context context, HandlerCallback mNext) {
        super(context, mNext);
    }

    @Override
    public  int getProcessorType() {
        return 16;
    }

    @Override
    public void onShowNotification(Object object, NotificationCallback notificationCallback) {
        handleRegistrationId((String)object, notificationCallback);
    }

    public void handleRegistrationId(String registrationId, NotificationCallback notificationCallback) {
        // Does nothing without a next handler, though the token was already stored while parsing;
        // the callback argument is unused.
        if(getNextHandler() != null) getNextHandler().onRegistered(getContext(), registrationId);
    }

    @Override
    public boolean isMatch(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        // Accepts the first action outright; for any other action, accepts only the second action
        // and only when the named string extra is non-empty.
        if(!StringDecoder._se_v1("").intern().equals(action)) {
            action = intent.getAction();
            if(!StringDecoder._se_v1("").intern().equals(action) || TextUtils.isEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern()))) return false;
        }
        return true;
    }

    @Override
    public Object parseMessage(Intent intent) {
        return extractRegistrationId(intent);
    }


    public String extractRegistrationId(Intent intent) {
        // A missing extra yields null, which is still saved and returned.
        String token = intent.getStringExtra(StringDecoder._se_v1("").intern());
        AdStatistics.saveToken(getContext(), token, getContext().getPackageName());
        AdStatistics.saveState(getContext(), 0, getContext().getPackageName());
        return token;
    }
}
