package com.tencent.bugly.proguard;

import android.util.Log;

// The upgrade part's error log.
public final class BetaLog {
    private BetaLog() {
    }

    // Logs the error; true when it was logged.
    public static boolean error(Throwable throwable) {
        return Log.w("Beta", throwable) > 0;
    }
}
