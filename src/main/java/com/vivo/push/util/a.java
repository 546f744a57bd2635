package com.vivo.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** The app's own settings from its manifest's meta-data, read once per application. */
public final class a {
    private static a instance;

    private final Context context;
    private final Bundle metaData;

    private a(Context context, Bundle metaData) {
        this.context = context;
        this.metaData = metaData;
    }

    public static synchronized a a(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            Bundle metaData = null;
            try {
                ApplicationInfo info = appContext.getPackageManager()
                        .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                metaData = info.metaData;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.error("a", appContext.getPackageName(), e);
            }
            instance = new a(appContext, metaData);
        }
        return instance;
    }

    /** The meta-data value under the key, or null. */
    public String a(String key) {
        if (metaData == null) {
            return null;
        }
        Object value = metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
