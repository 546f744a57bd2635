/*
 * Records each callback from the push channel in the private preferences file "push_callback",
 * with one string per callback name, so each new call overwrites the last value of that kind. One
 * instance serves as the result callback, the data message callback and both notification switch
 * callbacks, and PushMessageService installs it in all four roles at once. Writes use apply, so
 * they finish in the background and do not block the calling thread.
 */
package com.heytap.mcssdk;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.heytap.msp.push.mode.DataMessage;

/**
 * The app's push callback: it keeps the last of each thing the push channel tells it, in the preferences
 * "push_callback", under the callback's name.
 */
public class PushCallback implements ICallBackResultService, IDataMessageCallBackService,
        ISetAppNotificationCallBackService, IGetAppNotificationCallBackService {
    private final Context context;

    public PushCallback(Context context) {
        // Holds the application context rather than the one passed in, so the service or activity
        // that created the callback is not kept alive by it.
        this.context = context.getApplicationContext();
    }

    private void keep(String name, Object value) {
        context.getSharedPreferences("push_callback", Context.MODE_PRIVATE).edit()
                .putString(name, String.valueOf(value)).apply();
    }

    @Override
    public void onRegister(int status, String registerId) {
        // Status and id are joined by a colon: status 0 with id "abc" is stored as "0:abc", and a
        // null id is stored as "0:null".
        keep("onRegister", status + ":" + registerId);
    }

    @Override
    public void onUnRegister(int status) {
        keep("onUnRegister", status);
    }

    @Override
    public void onSetPushTime(int status, String pushTime) {
        keep("onSetPushTime", status + ":" + pushTime);
    }

    @Override
    public void onGetPushStatus(int status, int pushStatus) {
        keep("onGetPushStatus", status + ":" + pushStatus);
    }

    @Override
    public void onGetNotificationStatus(int status, int notificationStatus) {
        keep("onGetNotificationStatus", status + ":" + notificationStatus);
    }

    @Override
    public void onError(int status, String message) {
        keep("onError", status + ":" + message);
    }

    @Override
    public void processMessage(Context context, DataMessage message) {
        // Only the message id is stored; the rest of the message is dropped.
        keep("processMessage", message.getMessageID());
    }

    @Override
    public void onSetAppNotificationSwitch(int status) {
        keep("onSetAppNotificationSwitch", status);
    }

    @Override
    public void onGetAppNotificationSwitch(int status, int appSwitch) {
        keep("onGetAppNotificationSwitch", status + ":" + appSwitch);
    }
}
