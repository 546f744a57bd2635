package com.vivo.push.util;

import android.content.Context;

/** The app's own settings from its manifest's meta-data. */
public final class AppMetaData {
    private final Context context;

    private AppMetaData(Context context) {
        this.context = context;
    }

    public static AppMetaData from(Context context) {
        return new AppMetaData(context.getApplicationContext());
    }

    /** The meta-data value under the key, or null. */
    public String get(String key) {
        return PackageUtil.metaData(context, context.getPackageName(), key);
    }
}
