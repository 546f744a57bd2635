/*
 * Recognises incoming intents that carry a yes/no outcome, turns their extras into a Boolean and
 * forwards it to the next handler's onBooleanResult. isMatch selects the intents, and parseMessage
 * builds the Boolean. onShowNotification casts its Object argument back to Boolean, so it expects
 * the value that parseMessage produced. Whenever the parsed result is true, parsing also passes an
 * empty token to AdStatistics.saveToken for this app's package.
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

public class BooleanResultHandler extends AbstractMessageHandler{

    public BooleanResultHandler(Context context, HandlerCallback next){
        super(context, next);
    }

    @Override
    public int getProcessorType() {
        return 32;
    }

    /**
     * Unboxing means a null argument throws NullPointerException when a next handler exists.
     * Without a next handler the result is dropped, and notificationCallback is never used.
     */
    public void handleBoolean(Boolean bool, NotificationCallback notificationCallback){
        if(getNextHandler() != null){
            getNextHandler().onBooleanResult(getContext(), bool.booleanValue());
        }
    }

    @Override
    public void onShowNotification(Object object, NotificationCallback notificationCallback)
    {
        handleBoolean((Boolean)object, notificationCallback);
    }

    @Override
    public boolean isMatch(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        // Accepts the first action outright; for any other action, accepts only the second action
        // and only when the named string extra is empty or absent.
        if(!StringDecoder._se_v1("").intern().equals(action)) {
            action = intent.getAction();
            if(!StringDecoder._se_v1("").intern().equals(action) || !TextUtils.isEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern()))) return false;
        }
        return true;
    }

    @Override
    public Object parseMessage(Intent intent){
        return parseBoolean(intent);
    }

    public Boolean parseBoolean(Intent intent){
        // A missing boolean extra reads as false.
        boolean booleanExtra = intent.getBooleanExtra(StringDecoder._se_v1("").intern(), false);
        String firstExtra = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String secondExtra = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String msg = StringDecoder._se_v1("").intern() + booleanExtra + StringDecoder._se_v1("").intern() + firstExtra
                + StringDecoder._se_v1("").intern() + secondExtra;
        String tag = StringDecoder._se_v1("").intern();
        DebugLogger.i(tag, msg);
        // True when the first string extra is empty or absent, the flag is set, or the second
        // string extra is non-empty. For example, flag false, first "abc" and second null gives
        // false. Only the true path calls saveToken.
        if(TextUtils.isEmpty(firstExtra) || booleanExtra || !TextUtils.isEmpty(secondExtra)) {
            AdStatistics.saveToken(getContext(), "", getContext().getPackageName());
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }
}
