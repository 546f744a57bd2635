package com.igexin.push.core.storage;

import com.igexin.push.core.PushConfig;

// The push client's counters and times across runs: each value set in PushConfig and saved.
public final class StatsStore {

    private static final StatsStore INSTANCE = new StatsStore();

    public static StatsStore getInstance() {
        return INSTANCE;
    }

    public void saveDate(String date) {
        PushConfig.lastDate = date;
        StorageManager.put("stats_date", date);
    }

    public void saveRequestCount(int count) {
        PushConfig.requestCount = count;
        StorageManager.put("stats_requests", count);
    }

    // The check is due again in a day unless it was just done.
    public void saveCheckFlag(boolean done) {
        PushConfig.nextCheckTime = done ? System.currentTimeMillis() + 86_400_000L : 0L;
        StorageManager.put("stats_next_check", PushConfig.nextCheckTime);
    }

    public void saveUploadCount(int count) {
        PushConfig.uploadRetryCount = count;
        StorageManager.put("stats_uploads", count);
    }

    public void saveUploadTime(long time) {
        PushConfig.lastUploadTime = time;
        StorageManager.put("stats_upload_time", time);
    }

    public void saveDeviceInfo(String info) {
        PushConfig.savedDeviceInfo = info;
        StorageManager.put("stats_device_info", info);
    }

    public void setConfigFailureTime(long time) {
        PushConfig.configFailureTime = time;
        StorageManager.put("stats_config_failure", time);
    }
}
