package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.PushCenter;

/**
 * The app's receiver of the push host's commands (the host's broadcasts), handed on with the app's
 * PushCallback when the app has set none.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushCenter.getInstance().onReceive(context, intent);
    }
}
