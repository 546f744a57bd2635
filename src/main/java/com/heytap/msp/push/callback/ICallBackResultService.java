package com.heytap.msp.push.callback;

/** The app's callback for the results of its push commands. */
public interface ICallBackResultService {
    void onRegister(int status, String registerId);

    void onUnRegister(int status);

    void onSetPushTime(int status, String pushTime);

    void onGetPushStatus(int status, int pushStatus);

    void onGetNotificationStatus(int status, int notificationStatus);

    void onError(int status, String message);
}
