/*
 * Abstract base for intent handlers that turn an incoming Intent into a message of type T and
 * decide whether to post a notification for it. handleIntent runs a fixed order of steps: the
 * isMatch check, parseMessage, the shouldProcess gate, onBeforeHandle, an action chosen by
 * getActionType, then onShowNotification and onAfterHandle. Subclasses override these hooks.
 * Shared helpers read intent extras with fallbacks, cancel notifications by key or id, forward a
 * MessageV3 to the next handler or by broadcast, and check a message against a per-package secret
 * that is fetched again over the network when the stored one fails. All helpers use the
 * application context and next handler fixed in the constructor.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.H2a8295d5;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushManager2;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.notification.NotificationDisplayer;
import com.meizu.cloud.pushsdk.handler.filter.FilterRule;
import com.meizu.cloud.pushsdk.handler.IntentHandler;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.logging.DeviceIdUtils;
import com.meizu.cloud.pushsdk.networking.ConnectionFactory;
import com.meizu.cloud.pushsdk.networking.http.PushResponse;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.model.NotificationModel;
import com.meizu.cloud.pushsdk.notification.resource.NotificationHelper;
import com.meizu.cloud.pushsdk.platform.api.PlatformClient;
import com.meizu.cloud.pushsdk.util.AdStatistics;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.SignatureUtils;

import org.json.JSONObject;

/**
 * T is whatever parseMessage produces; the same instance is then passed to every hook during one
 * handleIntent call.
 */
public abstract class AbstractMessageHandler<T> implements IntentHandler{

    private Context appContext;
    private HandlerCallback nextHandler;
    /**
     * Maps processor type bits (single powers of two from 2 up to 1048576, with 1 absent) to names
     * used only in handleIntent's log line.
     */
    private SparseArray<String> typeNames;

    public AbstractMessageHandler(Context context, HandlerCallback handlerCallback) {
        // Fails before any field is set, so a handler never exists without a context.
        if (context == null) {
            throw new IllegalArgumentException(H2a8295d5._se_v1("").intern());
        }
        // Only the application context is kept, so the handler does not hold a shorter-lived
        // context such as an Activity alive.
        this.appContext = context.getApplicationContext();
        this.nextHandler = handlerCallback;

        typeNames = new SparseArray<String>();
        typeNames.put(2, H2a8295d5._se_v1("").intern());
        typeNames.put(4, H2a8295d5._se_v1("").intern());
        typeNames.put(16, H2a8295d5._se_v1("").intern());
        typeNames.put(32, H2a8295d5._se_v1("").intern());
        typeNames.put(8, H2a8295d5._se_v1("").intern());
        typeNames.put(64, H2a8295d5._se_v1("").intern());
        typeNames.put(128, H2a8295d5._se_v1("").intern());
        typeNames.put(256, H2a8295d5._se_v1("").intern());
        typeNames.put(512, H2a8295d5._se_v1("").intern());
        typeNames.put(2048, H2a8295d5._se_v1("").intern());
        typeNames.put(1024, H2a8295d5._se_v1("").intern());
        typeNames.put(4096, H2a8295d5._se_v1("").intern());
        typeNames.put(8192, H2a8295d5._se_v1("").intern());
        typeNames.put(16384, H2a8295d5._se_v1("").intern());
        typeNames.put(32768, H2a8295d5._se_v1("").intern());
        typeNames.put(65536, H2a8295d5._se_v1("").intern());
        typeNames.put(131072, H2a8295d5._se_v1("").intern());
        typeNames.put(262144, H2a8295d5._se_v1("").intern());
        typeNames.put(524288, H2a8295d5._se_v1("").intern());
        typeNames.put(1048576, H2a8295d5._se_v1("").intern());
    }

    public abstract T parseMessage(Intent intent);

    public abstract void onShowNotification(T message, NotificationCallback notificationCallback);

    @Override
    public boolean handleIntent(Intent intent) {
        // Returns before parsing, so a non-matching intent costs no parse and triggers no hooks.
        if(!isMatch(intent))
            return false;
        String typeName = getTypeName(getProcessorType());
        DebugLogger.i(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern() + typeName);
        boolean matchResult = false;
        boolean needShow = true;
        // Parsing happens before shouldProcess, so the gate receives the parsed message together
        // with the raw payload extra.
        T message = parseMessage(intent);
        String payload = getPayload(intent);
        String s = H2a8295d5._se_v1("").intern();

        // A rejected message returns false before onBeforeHandle, so no hook after this point runs
        // for it.
        if (!shouldProcess(message, payload)) {
            DebugLogger.e(s, H2a8295d5._se_v1("").intern());
            return false;
        }

        DebugLogger.i(s, H2a8295d5._se_v1("").intern() + message);
        onBeforeHandle(message);
        // Actions 0 and 2 go on to the notification, 3 and 4 are handled by their callbacks
        switch (getActionType(message)) {
            case 0:
                DebugLogger.i(s, H2a8295d5._se_v1("").intern());
                matchResult = true;
                break;

            case 1:
                DebugLogger.i(s, H2a8295d5._se_v1("").intern());
                needShow = false;
                break;

            case 2:
                DebugLogger.i(s, H2a8295d5._se_v1("").intern());
                matchResult = true;
                break;

            case 3:
                DebugLogger.i(s, H2a8295d5._se_v1("").intern());
                onSilentHandle(message);
                needShow = false;
                matchResult = true;
                break;

            case 4:
                DebugLogger.i(s, H2a8295d5._se_v1("").intern());
                onFallback(message);
                needShow = false;
                matchResult = true;
                break;

            case 5:
                DebugLogger.i(s, H2a8295d5._se_v1("").intern());
                needShow = false;
                break;

            default:
                needShow = false;
                break;
        }
        // Evaluated for every action, even when needShow is already false, so overrides run on
        // each processed message.
        boolean shouldShowNotification = shouldShowNotification(message);
        DebugLogger.i(s, H2a8295d5._se_v1("").intern() + shouldShowNotification);
        // All three must hold; for example action 0 with shouldShowNotification false returns true
        // but shows nothing, and onAfterHandle is skipped.
        if (matchResult && needShow && shouldShowNotification) {
            onShowNotification(message, buildNotification(message));
            onAfterHandle(message);
            DebugLogger.i(s, H2a8295d5._se_v1("").intern());
        }
        // The result reflects the action only, not whether a notification was actually shown.
        return matchResult;
    }

    public boolean shouldShowNotification(T message) {
        return true;
    }

    /**
     * The default null is passed straight to onShowNotification, so implementations must cope with
     * a null callback.
     */
    public NotificationCallback buildNotification(T message){
        return null;
    }

    public void onBeforeHandle(T message) {

    }

    /**
     * The default of 0 sends every message down the notification path unless a subclass overrides
     * it.
     */
    public int getActionType(T message) {
        return 0;
    }

    public void onFallback(T message) {

    }

    public void onAfterHandle(T message) {

    }

    public void onSilentHandle(T message) {

    }

    public boolean shouldProcess(T message, String payload) {
        return true;
    }

    /**
     * Any failure, such as malformed JSON, a missing key or a null payload, is caught and yields
     * false.
     */
    public boolean isSelfPackage(String payload) {

        try {
            JSONObject jsonObject = new JSONObject(payload);

            if (getContext().getPackageName().equals(jsonObject.getString(H2a8295d5._se_v1("").intern())))
                return true;
        } catch (Exception e) {
            DebugLogger.e(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern());
        }

        return false;
    }

    public void dispatchNotification(MessageV3 messageV3) {
        // Messages carrying a non-empty ad package are never forwarded here.
        if (messageV3 != null
                && messageV3.getAdvertisementOption() != null
                &&!TextUtils.isEmpty(messageV3.getAdvertisementOption().getAdPackage()))
            return;
        // When this check is false, the message goes straight to the next handler in-process and
        // no broadcast is sent.
        if(!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
            getNextHandler().onMessage(getContext(), MzPushMessage.fromMessageV3(messageV3));
            return;
        } else {
            // If the target package's process is not running, the message is dropped without
            // logging.
            if(!MzSystemUtils.isRunningProcess(getContext(), messageV3.getUploadDataPackageName()))
                return;
            String logInfo = H2a8295d5._se_v1("").intern();
            logInfo += messageV3.getUploadDataPackageName();
            DebugLogger.i(H2a8295d5._se_v1("").intern(), logInfo);
        }
        Intent intent = new Intent();
        // The target gets either a serialized string or the MessageV3 object itself, depending on
        // what MinSdkChecker reports it can read.
        if(MinSdkChecker.isSupportTransmitMessageValue(appContext, messageV3.getUploadDataPackageName())) {
            String newMessageMap = MessageParser.serialize(messageV3);
            intent.putExtra(H2a8295d5._se_v1("").intern(), newMessageMap);
        } else {
            intent.putExtra(H2a8295d5._se_v1("").intern(), messageV3);
        }
        intent.putExtra(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern());
        MzSystemUtils.sendMessageFromBroadcast(getContext(), intent, H2a8295d5._se_v1("").intern(), messageV3.getUploadDataPackageName());
    }

    public String requestToken() {
        // The response comes back from execute directly, so the caller waits for it; the result
        // object is cast to String before it is wrapped.
        PushResponse pushResponse = ConnectionFactory.get(H2a8295d5._se_v1("").intern()).build().execute();
        FilterRule.Action action = new FilterRule.Action((String) pushResponse.getResult());
        return action.getValue();
    }

    /**
     * Despite its name, this removes an existing notification: by key when the model has a
     * non-empty key, otherwise by its single id.
     */
    public void showNotification(MessageV3 messageV3) {
        if(!MinSdkChecker.isSupportSetDrawableSmallIcon()){
            showLegacyNotification(messageV3);
        } else {
            NotificationModel model = NotificationModel.from(messageV3);
            // A null model means nothing is cancelled.
            if(model != null) {
                String debugInfo = H2a8295d5._se_v1("").intern() + model.getNotifyId() + H2a8295d5._se_v1("").intern()+ model.getNotifyKey();
                DebugLogger.e(H2a8295d5._se_v1("").intern(), debugInfo);
                if(!TextUtils.isEmpty(model.getNotifyKey())){
                    PlatformClient.getInstance(getContext()).cancelNotificationByKey(messageV3.getUploadDataPackageName(), model.getNotifyKey());
                } else {
                    PlatformClient.getInstance(getContext()).cancelNotificationByIds(messageV3.getUploadDataPackageName(), new int[]{model.getNotifyId()});
                }
            }
        }
    }

    /**
     * Returns the nested field's value only when the outer JSON has the nested object and that
     * object has a non-empty value for the key; every other case, parse errors included, returns
     * an empty string.
     */
    public String extractPayload(String s) {
        String key = H2a8295d5._se_v1("").intern();
        String payload = "";
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONObject result = jsonObject.getJSONObject(H2a8295d5._se_v1("").intern());
            if (result.has(key) && !TextUtils.isEmpty(result.getString(key))) {
                payload = result.getString(key);
            }
        } catch (Exception e) {
            DebugLogger.e(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern());
        }
        return payload;
    }

    public void reportAdvertisement(Context context, MessageV3 messageV3) {
        // Only ad messages are affected, and nothing happens when the displayer or the model is
        // null.
        if(messageV3.getAdvertisementOption() != null && !TextUtils.isEmpty(messageV3.getAdvertisementOption().getAdPackage())) {
            PushManager2 pushManager2 = PushManager2.getInstance(context);
            NotificationDisplayer notificationDisplayer = pushManager2.getNotificationDisplayer();
            if (notificationDisplayer != null) {
                NotificationModel model = NotificationModel.from(messageV3);
                if(model != null){
                    notificationDisplayer.remove(model.getNotifyId());
                }
            }
        }
    }

    /**
     * Checks run from cheapest to costliest: the one-time skip, then the stored secret, then a
     * freshly fetched token, so the network is used only after both local checks fail.
     */
    public final boolean processMessage(MessageV3 message, String s) {
        String key = H2a8295d5._se_v1("").intern();
        String pushAppId = FilterRule.extractNotificationField(message);
        // Without this field there is nothing to sign against, so the message is rejected at once.
        if (TextUtils.isEmpty(pushAppId)) {
            DebugLogger.i(key, H2a8295d5._se_v1("").intern());
            return false;
        }
        String value = AdStatistics.getSecret(getContext(), message.getPackageName());
        DebugLogger.i(key, H2a8295d5._se_v1("").intern());
        if (canSkipVerification(value, message, s)) {
            DebugLogger.i(key, H2a8295d5._se_v1("").intern());
            return true;
        }
        if (verifySignature(value, message, pushAppId)) {
            DebugLogger.i(key, H2a8295d5._se_v1("").intern());
            return true;
        }
        value = fetchTokenWithRetry();
        DebugLogger.i(key, H2a8295d5._se_v1("").intern());
        if (verifySignature(value, message, pushAppId)) {
            // The fetched token is stored only after it verifies, so a bad fetch never replaces
            // the stored secret.
            AdStatistics.putSecret(getContext(), message.getPackageName(), value);
            DebugLogger.i(key, H2a8295d5._se_v1("").intern());
            return true;
        }
        DebugLogger.e(key, H2a8295d5._se_v1("").intern());
        return false;
    }

    /**
     * Action 0 reads the notification switch and action 1 the pass-through switch; any other
     * action type is allowed (true).
     */
    public boolean checkPermission(int actionType, String packageName) {
        boolean flag = true;
        if (actionType == 0) {
            flag = AdStatistics.isNotificationMessageSwitchOn(getContext(), packageName);
        } else if (actionType == 1) {
            flag = AdStatistics.isThroughMessageSwitchOn(getContext(), packageName);
        }
        String s = H2a8295d5._se_v1("").intern();
        String logInfo = packageName
                + (actionType == 0 ? H2a8295d5._se_v1("").intern()
                : H2a8295d5._se_v1("").intern()) + flag;
        DebugLogger.i(s, logInfo);
        return flag;
    }

    // Lets a message through once while no secret is stored and the skip flag is set
    private boolean canSkipVerification(String secret, MessageV3 messageV3, String source) {
        boolean empty = TextUtils.isEmpty(secret);
        String tag = H2a8295d5._se_v1("").intern();
        String logInfo;
        // A stored secret always disables skipping, so the skip flag matters only while no secret
        // is stored and the source equals the expected constant.
        if (!empty) {
            logInfo = H2a8295d5._se_v1("").intern();
        } else if (!H2a8295d5._se_v1("").intern().equals(source)) {
            logInfo = H2a8295d5._se_v1("").intern();
        } else {
            if (AdStatistics.isSkipVerify(getContext(), messageV3.getPackageName())) {
                // The flag is cleared before returning true, so a second unverified message for
                // the same package is not let through.
                AdStatistics.setSkipVerify(getContext(), messageV3.getPackageName(), false);
                return true;
            }
            logInfo = H2a8295d5._se_v1("").intern();
        }
        DebugLogger.i(tag, logInfo);
        return false;
    }

    private boolean verifySignature(String value, MessageV3 messageV3, String version) {
        boolean flag = false;
        String key = H2a8295d5._se_v1("").intern();
        // An empty secret fails at once without calling SignatureUtils.
        if (TextUtils.isEmpty(value)) {
            DebugLogger.e(key, H2a8295d5._se_v1("").intern());
            return flag;
        }
        // The parameter named version receives the field taken from the message in processMessage;
        // the signed result is compared against the message by FilterRule.matches.
        value = SignatureUtils.sign(value, version);
        DebugLogger.i(key, H2a8295d5._se_v1("").intern() + value);
        flag = FilterRule.matches(value, messageV3);
        DebugLogger.i(key, H2a8295d5._se_v1("").intern() + flag);
        return flag;
    }

    /**
     * Same key-first, then-id cancellation as showNotification, but done locally through
     * NotificationHelper instead of PlatformClient.
     */
    public void showLegacyNotification(MessageV3 messageV3) {
        NotificationModel model = NotificationModel.from(messageV3);
        if(model != null) {
            String debugInfo = H2a8295d5._se_v1("").intern() + model.getNotifyKey() + H2a8295d5._se_v1("").intern() + model.getNotifyId();
            DebugLogger.i(H2a8295d5._se_v1("").intern(), debugInfo);
            if(!TextUtils.isEmpty(model.getNotifyKey())){
                NotificationHelper.cancelNotificationByKey(getContext(), messageV3.getUploadDataPackageName(), model.getNotifyKey());
            } else {
                NotificationHelper.cancelById(getContext(), messageV3.getUploadDataPackageName(), model.getNotifyId());
            }
        }
    }

    /**
     * Returns null for a type with no entry, which the log line prints as "null".
     */
    private String getTypeName(int type) {
        return typeNames.get(type);
    }

    public String getMessageType(Intent intent) {
        // Assumes a non-null intent, unlike getAppId.
        return intent.getStringExtra(H2a8295d5._se_v1("").intern());
    }

    public String getAppId(Intent intent) {
        String appId;
        if (intent != null)
            appId = intent.getStringExtra(H2a8295d5._se_v1("").intern());
        else
            appId = null;

        // A null intent or an empty extra both fall back to the stored app id from DeviceIdUtils.
        if (TextUtils.isEmpty(appId)) {
            appId = DeviceIdUtils.getAppId(getContext());
            String logMessage = H2a8295d5._se_v1("").intern() + appId;
            DebugLogger.e(H2a8295d5._se_v1("").intern(), logMessage);
        }

        return appId;
    }

    public String getMessageId(Intent intent) {
        return intent.getStringExtra(H2a8295d5._se_v1("").intern());
    }

    public String getPayload(Intent intent) {
        return intent.getStringExtra(H2a8295d5._se_v1("").intern());
    }

    public String getTimestamp(Intent intent) {
        String timestamp = intent.getStringExtra(H2a8295d5._se_v1("").intern());

        DebugLogger.i(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern() + timestamp);

        if (TextUtils.isEmpty(timestamp))
            return String.valueOf(System.currentTimeMillis() / 1000);
        else
            return timestamp;
    }

    public String getTargetPackage(Intent intent) {
        String targetPackage = intent.getStringExtra(H2a8295d5._se_v1("").intern());

        // An empty extra means the message targets this app's own package.
        if (TextUtils.isEmpty(targetPackage))
            return getContext().getPackageName();
        else
            return targetPackage;
    }

    public boolean getFlag(Intent intent) {
        // Defaults to false when the extra is absent.
        boolean flag = intent.getBooleanExtra(H2a8295d5._se_v1("").intern(), false);

        DebugLogger.i(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern() + flag);

        return flag;
    }

    public long getLongValue(Intent intent) {
        // Defaults to 0 when the extra is absent.
        long longValue = intent.getLongExtra(H2a8295d5._se_v1("").intern(), 0);

        DebugLogger.i(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern() + longValue);

        return longValue;
    }

    public Context getContext() {
        return appContext;
    }

    public HandlerCallback getNextHandler() {
        return nextHandler;
    }

    // Requests the token up to two times until a non-empty one is returned
    private String fetchTokenWithRetry() {
        String token = null;
        int retryCount = 0;

        // If both attempts return empty, the second result is returned as is, and verifySignature
        // then rejects it; a first result of "" followed by "abc" returns "abc".
        while (retryCount < 2) {
            if (!TextUtils.isEmpty(token = requestToken()))
                break;

            retryCount++;
        }

        return token;
    }
}
