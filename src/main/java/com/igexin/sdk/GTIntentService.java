package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// The app's service that the push client hands its messages to.
public class GTIntentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
