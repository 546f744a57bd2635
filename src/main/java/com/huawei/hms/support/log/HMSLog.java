package com.huawei.hms.support.log;

import android.util.Log;

import com.huawei.hms.base.log.LogHelper;

/** The log of the framework's modules, written through LogHelper (at info level and above). */
public class HMSLog {
    private static final LogHelper HELPER = new LogHelper();

    private HMSLog() {
    }

    public static void i(String tag, String msg) {
        HELPER.log(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        HELPER.log(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        HELPER.log(Log.ERROR, tag, msg);
    }
}
