/*
 * One shared instance writes the current SdkConfig values to the preference store under the two
 * keys below; the tasks of this package call it.
 */
package com.igexin.push.config;

import com.igexin.push.check.PrefStore;
import com.igexin.push.core.PushConfig;

// Keeps the intervals that app commands set (event reports, heartbeat) across runs.
public final class SilentTimeManager {

    public static final String REPORT_INTERVAL = "report_interval";
    public static final String HEARTBEAT_INTERVAL = "heartbeat_interval";

    private static final SilentTimeManager INSTANCE = new SilentTimeManager();

    public static SilentTimeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the value at the moment of the call, so set SdkConfig first.
     */
    public void saveReportInterval() {
        PrefStore.put(PushConfig.appContext, REPORT_INTERVAL, SdkConfig.reportInterval);
    }

    public void saveHeartbeatInterval() {
        PrefStore.put(PushConfig.appContext, HEARTBEAT_INTERVAL, SdkConfig.heartbeatInterval);
    }
}
