/*
 * Recognises the broadcast intent that reports the result of an alias subscription, turns it into
 * a SubAliasStatus and passes it to the next handler in the chain. isMatch decides by action and
 * payload. parseMessage then builds the status, preferring a string extra parsed by
 * MessageStatusParser and falling back to a serialized extra, and saves the alias when the status
 * code equals one expected value. onShowNotification receives that parsed object and forwards it
 * through dispatchStatus.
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
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;

public class SubAliasHandler extends AbstractMessageHandler {

    public SubAliasHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getProcessorType() {
        return 4096;
    }

    public void dispatchStatus(SubAliasStatus status, NotificationCallback notificationCallback) {
        // Nothing is forwarded when no next handler is set or parsing gave null, so an unusable
        // intent stops here without error.
        if (getNextHandler() != null && status != null) {
            getNextHandler().onSubAliasStatus(getContext(), status);
        }
    }

    @Override
    public void onShowNotification(Object obj, NotificationCallback callback) {
        // The object comes from parseMessage, so it is a SubAliasStatus or null; dispatchStatus
        // drops the null case.
        SubAliasStatus status = (SubAliasStatus) obj;
        dispatchStatus(status, callback);
    }

    @Override
    public boolean isMatch(Intent intent) {
        DebugLogger.i(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern());
        // Both the action and the payload must match; a null action or payload makes equals return
        // false instead of throwing.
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

    public SubAliasStatus parseStatus(Intent intent) {
        SubAliasStatus subAliasStatus;
        String data = intent.getStringExtra(H2a8295d5._se_v1("").intern());
        // An absent or empty string extra falls through to the serialized-object extra.
        if (!TextUtils.isEmpty(data)) {
            subAliasStatus = MessageStatusParser.parseSubAliasStatus(data);
        } else {
            subAliasStatus = (SubAliasStatus) intent.getSerializableExtra(H2a8295d5._se_v1("").intern());
        }
        // Returning early here keeps getCode from being called on a missing status.
        if (subAliasStatus == null) {
            return null;
        }
        String code = subAliasStatus.getCode();
        // Only a status whose code equals the expected value stores the alias; a null code simply
        // fails this comparison.
        if (H2a8295d5._se_v1("").intern().equals(code)) {
            saveAlias(subAliasStatus.getAlias());
        }
        return subAliasStatus;
    }

    private void saveAlias(String alias) {
        // The alias is recorded under this app's own package name.
        AdStatistics.setSubAlias(getContext(), getContext().getPackageName(), alias);
    }
}
