package com.vivo.push.util;

import android.content.Context;

/** The app's own settings from its manifest's meta-data. */
public final class a {
    private final Context context;

    private a(Context context) {
        this.context = context;
    }

    public static a a(Context context) {
        return new a(context.getApplicationContext());
    }

    /** The meta-data value under the key, or null. */
    public String a(String key) {
        return PackageUtil.metaData(context, context.getPackageName(), key);
    }
}
