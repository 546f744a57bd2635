/*
 * Recognises the broadcast intent that carries the result of a tag subscription, builds a
 * SubTagsStatus from it and forwards that status to the next handler in the chain. isMatch filters
 * by action and payload, parseMessage produces the status, and onShowNotification hands the parsed
 * object to dispatchStatus. Unlike the alias and unregister paths, parsing here stores nothing on
 * its own.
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
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;

public class SubTagsHandler extends AbstractMessageHandler {

    public SubTagsHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getProcessorType() {
        return 2048;
    }

    public void dispatchStatus(SubTagsStatus status, NotificationCallback notificationCallback) {
        // A null status, such as one from an intent with neither extra, is dropped here rather
        // than passed on.
        if (getNextHandler() != null && status != null) {
            getNextHandler().onSubTagsStatus(getContext(), status);
        }
    }

    @Override
    public void onShowNotification(Object obj, NotificationCallback callback) {
        SubTagsStatus status = (SubTagsStatus) obj;
        dispatchStatus(status, callback);
    }

    @Override
    public boolean isMatch(Intent intent) {
        DebugLogger.i(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern());
        // True only when the action and the payload both equal their expected values; a null on
        // either side yields false.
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

    public SubTagsStatus parseStatus(Intent intent) {
        String data = intent.getStringExtra(H2a8295d5._se_v1("").intern()) ;
        SubTagsStatus subTagsStatus;
        // The JSON-style string extra wins when present and non-empty; otherwise the serialized
        // SubTagsStatus extra is used.
        if (!TextUtils.isEmpty(data)) {
            subTagsStatus = MessageStatusParser.parseSubTagsStatus(data);
        } else {
            subTagsStatus = (SubTagsStatus) intent.getSerializableExtra(H2a8295d5._se_v1("").intern());
        }
        // May return null when neither extra is present; callers downstream rely on dispatchStatus
        // to skip it.
        return subTagsStatus;
    }

}
