package com.heytap.msp.push.callback;

/** The app's callback for the result of switching its notifications on or off. */
public interface ISetAppNotificationCallBackService {
    void onSetAppNotificationSwitch(int status);
}
