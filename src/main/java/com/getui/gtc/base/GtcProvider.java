package com.getui.gtc.base;

import android.content.Context;
import android.os.Environment;

// Holds the application context of the core layer and names its folders.
public final class GtcProvider {
    private static volatile Context context;

    private GtcProvider() {
    }

    public static Context context() {
        return context;
    }

    public static void setContext(Context value) {
        context = value == null ? null : (value.getApplicationContext() != null ? value.getApplicationContext() : value);
    }

    // The shared external storage folder.
    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
