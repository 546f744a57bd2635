package com.igexin.sdk;

import android.content.Context;

import com.igexin.push.core.PushConfig;

// The app's entry to the push client.
public class PushManager {

    // read by the core layer to tell that the push client is present
    public static int a_4;

    private static final PushManager INSTANCE = new PushManager();

    protected PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public String getVersion(Context context) {
        return PushConfig.sdkVersion;
    }
}
