package com.vivo.push.security;

import android.content.Context;

/** The app's keys: its signer, made once per application. */
public final class d {
    private static d instance;

    private final Context context;
    private final Signer signer;

    private d(Context context) {
        this.context = context;
        this.signer = new RsaSigner(context);
    }

    public static synchronized d a(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new d(appContext);
        }
        return instance;
    }

    public Signer a() {
        return signer;
    }
}
