package com.xiaomi.push;

import android.content.Context;

import com.xiaomi.analytics.upload.StatsManager;

// The periodic job that uploads the cached stat entries and keeps the time of the upload.
public final class StatUploadJob extends ErrorUploadJob {

    public StatUploadJob(Context context) {
        super(context);
    }

    @Override
    protected void upload(StatsManager manager) {
        StatsManager.flushStats(manager);
    }
}
