package com.huawei.updatesdk.framework.app.context;

import android.content.Context;

import java.io.File;

/** The application that the update SDK works for (set by its entry) and where it keeps its files. */
public final class ApplicationWrapper {
    private static final ApplicationWrapper INSTANCE = new ApplicationWrapper();

    private Context context;

    public static ApplicationWrapper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** The app's external files folder, else its internal one; null before init. */
    public String getStoragePath() {
        if (context == null) {
            return null;
        }
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}
