package com.huawei.hms.push.utils;

import android.content.Context;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.support.log.HMSLog;

/** Reports the end of a push API call; no analytics service is in the app, so it goes to the log. */
public class PushBiUtil {
    private PushBiUtil() {
    }

    public static void reportExit(Context context, String uri, ResponseErrorCode errorCode) {
        HMSLog.i("PushBiUtil", uri + " exit " + errorCode.getErrorCode());
    }
}
