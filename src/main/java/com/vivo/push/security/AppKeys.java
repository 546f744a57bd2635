/*
 * Keeps one AppKeys, and so one RsaSigner, per application context. Both are built again when a
 * different application context arrives.
 */
package com.vivo.push.security;

import android.content.Context;

/** The app's keys: its signer, made once per application. */
public final class AppKeys {
    private static AppKeys instance;

    private final Context context;
    private final Signer signer;

    private AppKeys(Context context) {
        this.context = context;
        this.signer = new RsaSigner(context);
    }

    public static synchronized AppKeys getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Comparing application contexts rather than the caller's own context lets activities and
        // services share one instance. The synchronized method keeps two threads from each
        // building a signer.
        if (instance == null || instance.context != appContext) {
            instance = new AppKeys(appContext);
        }
        return instance;
    }

    public Signer getSigner() {
        return signer;
    }
}
