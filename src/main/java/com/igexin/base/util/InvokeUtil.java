package com.igexin.base.util;

import android.content.Context;

public final class InvokeUtil {

    private InvokeUtil() {
    }

    // The running application, asked of the platform's activity thread; null when there is none.
    public static Context findAppContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Throwable t) {
            return null;
        }
    }
}
