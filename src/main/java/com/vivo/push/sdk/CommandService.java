package com.vivo.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.vivo.push.PushCenter;

/**
 * The app's push service: the push host's commands sent as service intents, handed on with the app's
 * PushCallback when the app has set none.
 */
public class CommandService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushCenter.getInstance().onReceive(this, intent);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
