package com.igexin.push.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

// Hands the push client's news to the app: each as a bundle to the app's message service (its
// "action" a code below), and broadcasts.
public final class ClientNotifier {

    public static final String KEY_ACTION = "action";
    public static final String KEY_ID = "id";
    public static final String KEY_VALUE = "value";
    public static final String KEY_CODE = "code";
    public static final String KEY_PAYLOAD = "payload";

    public static final int ONLINE = 10001;
    public static final int OFFLINE = 10002;
    public static final int MESSAGE = 10003;
    public static final int REQUEST_FAILED = 10004;
    public static final int CANCEL_FAILED = 10005;
    public static final int UPLOAD_FAILED = 10007;
    public static final int BIND = 10008;
    public static final int UNBIND = 10009;

    public static final String BROADCAST = "com.igexin.sdk.action.PUSH";

    private static final ClientNotifier INSTANCE = new ClientNotifier();

    public static ClientNotifier getInstance() {
        return INSTANCE;
    }

    public static Intent createIntent() {
        Intent intent = new Intent(BROADCAST);
        if (PushConfig.appContext != null) {
            intent.setPackage(PushConfig.appContext.getPackageName());
        }
        return intent;
    }

    // Starts the app's message service with the bundle.
    public void dispatch(Bundle bundle) {
        Context context = PushConfig.appContext;
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ContextProvider.Holder.getInstance().getActiveNetType(context));
        intent.putExtras(bundle);
        try {
            context.startService(intent);
        } catch (RuntimeException ignored) {
            // the app's service can't be started now
        }
    }

    private static Bundle bundle(int action, String id, String value, String code) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ACTION, action);
        bundle.putString(KEY_ID, id);
        bundle.putString(KEY_VALUE, value);
        bundle.putString(KEY_CODE, code);
        return bundle;
    }

    private void send(int action, String id, String value, String code) {
        dispatch(bundle(action, id, value, code));
    }

    public void notifyOnline() {
        send(ONLINE, PushConfig.clientId, null, null);
    }

    public void notifyOffline() {
        send(OFFLINE, PushConfig.clientId, null, null);
    }

    // A message for the app: task, message id, content and extra.
    public void notifyMessage(String taskId, String messageId, String content, String extra) {
        Bundle bundle = bundle(MESSAGE, taskId, messageId, extra);
        bundle.putString(KEY_PAYLOAD, content);
        dispatch(bundle);
    }

    public void replyRequestFailed(String messageId, String code) {
        send(REQUEST_FAILED, messageId, null, code);
    }

    public void replyCancelFailed(String messageId, String code) {
        send(CANCEL_FAILED, messageId, null, code);
    }

    public void replyUploadFailed(String messageId, String code) {
        send(UPLOAD_FAILED, messageId, null, code);
    }

    // The server's answer to an alias bind or unbind: its serial number and result.
    public void bind(String sn, String result) {
        send(BIND, sn, result, null);
    }

    public void unbind(String sn, String result) {
        send(UNBIND, sn, result, null);
    }
}
