package com.igexin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Wakes the push client on the system broadcasts it listens for: the push service gets the intent.
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, PushService.class);
        service.setAction(intent.getAction());
        service.putExtras(intent);
        try {
            context.startService(service);
        } catch (RuntimeException ignored) {
            // not allowed to start a service now
        }
    }
}
