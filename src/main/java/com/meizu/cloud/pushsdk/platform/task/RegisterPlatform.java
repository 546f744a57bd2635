/*
 * Registers an app with the push service and reports the resulting push id. doRegister reuses a
 * stored push id for the target package while it is still valid. Otherwise it clears that id,
 * fetches the device id and sends a registration request through client, then saves the new id and
 * its absolute expiry. With no device id yet it schedules itself again: a background executor
 * waits, then posts message 0 to a handler on the main looper, which calls execute(). retryCount
 * is shared across these runs and lets the request go ahead without a device id after three
 * retries.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.networking.http.PushResponse;
import com.meizu.cloud.pushsdk.networking.error.NetworkError;
import com.meizu.cloud.pushsdk.support.concurrent.executor.BackgroundTaskRunner;
import com.meizu.cloud.pushsdk.logging.DeviceIdUtils;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.api.RequestBuilder;
import com.meizu.cloud.pushsdk.platform.PushIdConverter;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.util.AdStatistics;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RegisterPlatform extends PlatformTask {

    /**
     * Bound to the main looper so retried registrations run execute() on the main thread, not on
     * the executor thread.
     */
    private Handler handler;
    /**
     * Taken from BackgroundTaskRunner rather than the executor passed to the constructor; only
     * scheduleRegister uses it.
     */
    private ScheduledExecutorService executor2;
    /**
     * Counts delayed retries while no device id is available; reset to 0 once a request is
     * actually sent.
     */
    private int retryCount = 0;

    public RegisterPlatform(Context context, String appId, String appKey,
            RequestBuilder requestBuilder, ScheduledExecutorService scheduledExecutor) {
        super(context, appId, appKey, requestBuilder, scheduledExecutor);
        executor2 = (ScheduledExecutorService) BackgroundTaskRunner.getExecutor();
        this.handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Only message 0 triggers a new run; any other message is ignored.
                        RegisterPlatform.this.execute();
                    default:
                        return;
                }
            }
        };
    }

    public RegisterPlatform(Context context, RequestBuilder requestBuilder, ScheduledExecutorService executor) {
        this(context, null, null, requestBuilder, executor);
    }

    public RegisterPlatform(Context context, RequestBuilder requestBuilder,
            ScheduledExecutorService executor, boolean checkPackage) {
        this(context, requestBuilder, executor);
        this.checkPackage = checkPackage;
    }

    /**
     * Returns true, meaning a new registration is needed, when either id is empty or the push id
     * does not start with the device id. Otherwise it compares the current time in seconds with
     * expireTime: with device id "abc", push id "abc123", expireTime 1000 and the time at 999, it
     * returns false and the stored id stays usable.
     */
    private boolean isExpired(String deviceId, String pushId, int expireTime) {
        boolean isNeedUpdate = true;

        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(pushId)) {
            if (pushId.startsWith(deviceId)) {
                long currentTime = System.currentTimeMillis() / 1000;
                isNeedUpdate = currentTime > expireTime;
            } else {
                isNeedUpdate = true;
            }
        }
        return isNeedUpdate;
    }

    public void scheduleRegister(long delayInSeconds) {
        executor2.schedule(new Runnable() {
            @Override
            public void run() {
                // The device id result is discarded here; doRegister fetches it again when
                // execute() runs.
                DeviceIdUtils.getDeviceId(context);
                RegisterPlatform.getHandler(RegisterPlatform.this).sendEmptyMessage(0);
            }
        }, delayInSeconds, TimeUnit.SECONDS);
    }

    @Override
    public void handleStatus(BasicPushStatus pushStatus) {
        // Assumes a RegisterStatus; any other BasicPushStatus subtype throws ClassCastException.
        RegisterStatus registerStatus = (RegisterStatus) pushStatus;
        sendStatus(registerStatus);
    }

    public void sendStatus(RegisterStatus status) {
        // Falls back to this app's own package when no target package is set.
        String packageName = !TextUtils.isEmpty(targetPackage) ? targetPackage : context.getPackageName();
        PlatformMessageSender.sendPushStatus(context, packageName, status);
    }

    @Override
    public boolean checkParams() {
        String logbuilder =
                StringDecoder._se_v1("").intern() + MzSystemUtils.isBrandMeizu(context);
        DebugLogger.e(StringDecoder._se_v1("").intern(), logbuilder);
        // Registration can run only when both appId and appKey are non-empty; the brand check
        // above is only logged.
        return !TextUtils.isEmpty(appId) &&
                !TextUtils.isEmpty(appKey);
    }

    /**
     * The first argument is the stored push id from doRegister. If it fails the check as stored,
     * its PushIdConverter form is checked too, so a new registration is needed only when both
     * forms fail.
     */
    public boolean checkPushId(String deviceId, int expireTime) {
        String globalDeviceId = DeviceIdUtils.getDeviceId(context);
        boolean isDeviceIdChanged = isExpired(globalDeviceId, deviceId, expireTime);
        if (isDeviceIdChanged) {
            isDeviceIdChanged =
                    isExpired(globalDeviceId, PushIdConverter.convert(deviceId),
                            expireTime);
        }
        return isDeviceIdChanged;
    }

    @Override
    public BasicPushStatus buildStatus() {
        // Status built when checkParams fails; its message depends on which key is missing.
        return isServiceOtherPackage();
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent();
        intent.putExtra(StringDecoder._se_v1("").intern(), appId);
        intent.putExtra(StringDecoder._se_v1("").intern(), appKey);
        intent.putExtra(StringDecoder._se_v1("").intern(), context.getPackageName());
        intent.putExtra(StringDecoder._se_v1("").intern(), getRequestType());
        return intent;
    }

    @Override
    public BasicPushStatus buildRequestStatus() {
        return doRegister();
    }

    @Override
    public BasicPushStatus buildFallbackStatus() {
        return getUnregisterStatus();
    }

    @Override
    public int getRequestType() {
        return 2;
    }

    public RegisterStatus isServiceOtherPackage() {
        RegisterStatus status = new RegisterStatus();
        status.setCode(StringDecoder._se_v1("").intern());
        // appId is checked first, so when both are empty only the appId message is set; when both
        // are present, no message is set.
        if (TextUtils.isEmpty(appId)) {
            status.setMessage(StringDecoder._se_v1("").intern());
        } else if (TextUtils.isEmpty(appKey)) {
            status.setMessage(StringDecoder._se_v1("").intern());
        }
        return status;
    }

    public RegisterStatus getUnregisterStatus() {
        return null;
    }

    public RegisterStatus doRegister() {
        RegisterStatus status = new RegisterStatus();
        // The push id and its expiry are stored per target package, so each package registers
        // separately.
        String deviceId = AdStatistics.getPushId(context, targetPackage);
        int expireTime = AdStatistics.getPushIdExpireTime(context, targetPackage);
        if (!checkPushId(deviceId, expireTime)) {
            status.setCode(StringDecoder._se_v1("").intern());
            status.setMessage(StringDecoder._se_v1("").intern());
            status.setPushId(deviceId);
            // Reports the remaining lifetime, not the stored absolute time: expireTime 5000 with
            // the time at 4000 gives 1000 seconds.
            status.setExpireTime((int) (expireTime - System.currentTimeMillis() / 1000));
        } else {
            // The stale push id is cleared before the request, so a failed request leaves no
            // expired id behind.
            AdStatistics.putPushId(context, "", targetPackage);
            deviceId = DeviceIdUtils.getDeviceId(context);
            String logTag = StringDecoder._se_v1("").intern();
            // The request goes ahead with a device id, or without one once three retries have been
            // scheduled.
            if (!TextUtils.isEmpty(deviceId) || retryCount >= 3) {
                retryCount = 0;
                PushResponse pushResponse = client.requestPrimary(appId, appKey, deviceId);
                boolean success = pushResponse.isSuccess();
                String resultPrefix = StringDecoder._se_v1("").intern();
                if (success) {
                    // The status is rebuilt from the server's result string, replacing the empty
                    // one created above.
                    status = new RegisterStatus((String) pushResponse.getResult());
                    DebugLogger.e(logTag, resultPrefix + status);
                    if (!TextUtils.isEmpty(status.getPushId())) {
                        AdStatistics.putPushId(context, status.getPushId(), targetPackage);
                        // Converts the relative lifetime from the server into an absolute time in
                        // seconds: 3600 returned at time 4000 is stored as 7600, which isExpired
                        // compares later.
                        AdStatistics.putPushIdExpireTime(context, (int) (System.currentTimeMillis() / 1000 + status
                                .getExpireTime()), targetPackage);
                    }
                } else {
                    NetworkError errorInfo = pushResponse.getError();
                    // The detail is only logged; the returned status carries the error code and
                    // message.
                    if (null != errorInfo.getErrorDetail()) {
                        DebugLogger.e(logTag, StringDecoder._se_v1("").intern()
                                + errorInfo.getErrorCode() + StringDecoder._se_v1("").intern()
                                + errorInfo.getErrorDetail());
                    }
                    status.setCode(String.valueOf(errorInfo.getErrorCode()));
                    status.setMessage(errorInfo.getMessage());
                    DebugLogger.e(logTag, resultPrefix + status);
                }
            } else {
                // no device id yet: retry later with a growing delay, at most three times
                DebugLogger.i(logTag,
                        StringDecoder._se_v1("").intern() + retryCount * 10
                                + StringDecoder._se_v1("").intern());
                // The delay is taken before the increment, so retries wait 0, 10 and 20 seconds.
                scheduleRegister(retryCount * 10);
                ++retryCount;
                status.setCode(StringDecoder._se_v1("").intern());
                status.setMessage(StringDecoder._se_v1("").intern());

            }
        }
        return status;
    }

    /**
     * Static accessor that gives the scheduled Runnable access to the private handler.
     */
    public static Handler getHandler(RegisterPlatform registerPlatform) {
        return registerPlatform.handler;
    }

}
