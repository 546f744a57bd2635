/*
 * Clears notifications for a package in one of three modes held in mode: 0 clears by the target
 * package, 1 by a list of message ids, and 2 by a tag. Callers set the mode through
 * isErrorCodeRange and supply ids or a tag before the task runs, and checkParams rejects a mode
 * whose input is missing. The same settings either become Intents describing the request (one from
 * createIntent for modes 0 and 2, one per id from createIntents) or are applied on this device
 * through NotificationHelper in buildRequestStatus. No status object is produced: every status
 * hook returns null.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.notification.resource.NotificationHelper;
import com.meizu.cloud.pushsdk.platform.api.RequestBuilder;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

import java.util.concurrent.ScheduledExecutorService;

public class NotificationPlatform extends PlatformTask {

    /**
     * Read only when mode is 2.
     */
    private String tag;
    /**
     * Read in mode 1; the varargs array is kept as passed in.
     */
    private int[] messageIds;
    /**
     * Only 0, 1 and 2 are acted on; any other value fails checkParams and is skipped by
     * buildRequestStatus.
     */
    private int mode;

    public NotificationPlatform(Context context, String appId, String appKey,
            RequestBuilder requestBuilder, ScheduledExecutorService scheduledExecutor) {
        super(context, appId, appKey, requestBuilder, scheduledExecutor);
        // Whether the task is enabled depends only on the small-icon support check, not on the ids
        // or keys passed in.
        this.enabled = MinSdkChecker.isSupportSetDrawableSmallIcon();
    }

    public NotificationPlatform(Context context, ScheduledExecutorService scheduledExecutor,
            boolean checkPackage) {
        this(context, null, null, null, scheduledExecutor);
        this.checkPackage = checkPackage;
    }

    /**
     * Despite its name, this only stores the clearing mode and checks nothing.
     */
    public void isErrorCodeRange(int mode) {
        this.mode = mode;
    }

    @Override
    public void handleStatus(BasicPushStatus pushStatus) {

    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setMessageIds(int... messageIds) {
        this.messageIds = messageIds;
    }

    @Override
    public boolean checkParams() {
        boolean isParameterOK = true;
        // Mode 0 needs no input. Otherwise it passes only as mode 1 with at least one id or mode 2
        // with a non-empty tag: mode 1 with ids {5} passes, mode 2 with an empty tag fails, and
        // mode 3 always fails.
        if (mode != 0) {
            if ((messageIds == null || messageIds.length <= 0 || mode != 1) &&
                    !(mode == 2 && !TextUtils.isEmpty(tag))) {
                isParameterOK = false;
            }

        }
        return isParameterOK;
    }

    @Override
    public BasicPushStatus buildStatus() {
        return null;
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent();
        // Package, request type and mode are common to both intent builders, so the receiving side
        // can tell the modes apart.
        intent.putExtra(StringDecoder._se_v1("").intern(), context.getPackageName());
        intent.putExtra(StringDecoder._se_v1("").intern(), getRequestType());
        intent.putExtra(StringDecoder._se_v1("").intern(), mode);
        // Mode 0 returns the intent without a tag; mode 1 returns null here because its requests
        // come from createIntents.
        if (mode == 2) {
            intent.putExtra(StringDecoder._se_v1("").intern(), tag);
        } else if (mode == 1) {
            // clearing by ids is sent through createIntents()
            intent = null;
        }
        return intent;
    }

    @Override
    public Intent[] createIntents() {
        // Stays null when no ids were set; an empty id array gives an empty intent array.
        Intent[] intents = null;
        if (messageIds != null) {
            intents = new Intent[messageIds.length];
            for (int i = 0; i < messageIds.length; i++) {
                String debugMsg =
                        StringDecoder._se_v1("").intern() + this.messageIds[i]
                                + StringDecoder._se_v1("").intern();
                DebugLogger.i(StringDecoder._se_v1("").intern(), debugMsg);
                Intent intent = new Intent();
                intent.putExtra(StringDecoder._se_v1("").intern(), context.getPackageName());
                intent.putExtra(StringDecoder._se_v1("").intern(), getRequestType());
                intent.putExtra(StringDecoder._se_v1("").intern(), mode);
                // The id travels as a string extra, not as an int.
                intent.putExtra(StringDecoder._se_v1("").intern(), this.messageIds[i] + "");
                intents[i] = intent;
            }
        }
        return intents;
    }

    @Override
    public BasicPushStatus buildRequestStatus() {
        String logTag = StringDecoder._se_v1("").intern();
        switch (mode) {
            case 0: {
                // When the small-icon check fails, everything is cancelled first, and cancelByTag
                // for the target package still runs afterwards.
                if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
                    DebugLogger.e(logTag, StringDecoder._se_v1("").intern());
                    NotificationHelper.cancelAll(context);
                }
                NotificationHelper.cancelByTag(context, targetPackage);
            }
            break;
            case 1: {
                if (messageIds != null) {
                    // Each id is cancelled separately for the target package; a null id array
                    // cancels nothing.
                    for (int id : messageIds) {
                        DebugLogger.e(logTag, StringDecoder._se_v1("").intern() + id);
                        NotificationHelper.cancelById(context, targetPackage, id);
                    }
                }
            }
            break;
            case 2: {
                NotificationHelper.cancelNotificationByKey(context, targetPackage, tag);
            }
            break;
        }
        // Always null, even after cancelling, so callers get no status back.
        return null;
    }

    @Override
    public BasicPushStatus buildFallbackStatus() {
        return null;
    }

    @Override
    public int getRequestType() {
        // Fixed type code that both intent builders put into their extras.
        return 64;
    }
}
