package com.huawei.hms.framework.common.hianalytics;

import android.content.Context;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

/**
 * Hands the framework's analytics events on. No analytics service is part of this app: an event is
 * written to logcat under the tag "HianalyticsHelper".
 */
public class HianalyticsHelper {
    private static final HianalyticsHelper INSTANCE = new HianalyticsHelper();

    private final ExecutorService reportExecutor = ExecutorsUtils.newCachedThreadPool("HianalyticsHelper");

    public static HianalyticsHelper getInstance() {
        return INSTANCE;
    }

    /** Reports go out when there is an app to report for. */
    public boolean isEnableReportNoSeed(Context context) {
        return context != null;
    }

    public ExecutorService getReportExecutor() {
        return reportExecutor;
    }

    public void onEvent(LinkedHashMap<String, String> data, String eventId) {
        Logger.i("HianalyticsHelper", eventId + " " + data);
    }
}
