/*
 * Handles registration results by parsing a RegisterStatus from an intent, storing its push id and
 * absolute expiry under this app's package, and forwarding the status to the next handler. After
 * handling, a background task may request a new token, keeping its refresh flag and token under
 * the push service package rather than under this app. isMatch accepts an intent only when its
 * action and payload type equal fixed values.
 */
package com.meizu.cloud.pushsdk.handler.message.status;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.executor.CachedExecutor;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.intent.AbstractMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.platform.message.MessageStatusParser;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.util.AdStatistics;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class RegisterHandler extends AbstractMessageHandler {

    public RegisterHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    /**
     * Static entry called from the executor task; it only delegates to fetchTokenWithRetry.
     */
    public static void runRefresh(RegisterHandler registerHandler) {
        registerHandler.fetchTokenWithRetry();
    }

    private void fetchTokenWithRetry() {
        String pushServicePkgName = MzSystemUtils.getMzPushServicePackageName(getContext());
        // Does anything only when the refresh flag is set, and clears the flag before any request,
        // so an empty result does not by itself cause another request on the next call.
        if (AdStatistics.needRefresh(getContext(), pushServicePkgName)) {
            AdStatistics.setNeedRefresh(getContext(), pushServicePkgName, false);
            String token = AdStatistics.getToken(getContext(), pushServicePkgName);
            //already have token and not need refresh
            if (!TextUtils.isEmpty(token)) {
                return;
            }
            // Reached only when no token is stored; an empty result is not saved, so the stored
            // token stays empty.
            token = requestToken();
            if (!TextUtils.isEmpty(token)) {
                AdStatistics.saveToken(getContext(), token, pushServicePkgName);
            }
        }
    }

    @Override
    public int getProcessorType() {
        return 512;
    }

    public void saveRegisterStatus(RegisterStatus registerStatus) {
        // The refresh runs on the shared executor, which keeps the token request off the calling
        // thread.
        CachedExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                runRefresh(RegisterHandler.this);
            }
        });
    }

    public void handleRegister(RegisterStatus status, NotificationCallback callback) {
        // Nothing is forwarded without a next handler or when parsing returned null.
        if(getNextHandler() != null && status != null) {
            getNextHandler().onRegisterStatus(getContext(), status);
        }
    }

    @Override
    public void onShowNotification(Object o, NotificationCallback callback) {
        handleRegister((RegisterStatus) o, callback);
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
        return parseRegisterStatus(intent);
    }

    @Override
    public void onAfterHandle(Object o) {
        saveRegisterStatus((RegisterStatus) o);
    }

    public RegisterStatus parseRegisterStatus(Intent intent) {
        String payload = intent.getStringExtra(StringDecoder._se_v1("").intern());
        RegisterStatus registerStatus;
        if (!TextUtils.isEmpty(payload)) {
            registerStatus = MessageStatusParser.parseRegisterStatus(payload);
        } else {
            registerStatus = (RegisterStatus) intent.getSerializableExtra(StringDecoder._se_v1("").intern());
        }
        if (registerStatus == null) {
            return null;
        }
        // Push id and expiry are stored only when the status carries a non-empty push id, under
        // this app's own package name.
        if (!TextUtils.isEmpty(registerStatus.getPushId())) {
            // Expiry example: at 1,700,000,000,000 ms and an expire time of 86400, the stored
            // value is 1,700,000,000 + 86400 = 1,700,086,400 seconds.
            AdStatistics.putPushId(getContext(), registerStatus.getPushId(), getContext().getPackageName());
            // expiry is stored as an absolute time in seconds
            AdStatistics.putPushIdExpireTime(getContext(), (int) ((System.currentTimeMillis()/1000L) + registerStatus.getExpireTime()), getContext().getPackageName());
        }
        return registerStatus;
    }
}
