package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// The push client's service.
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
