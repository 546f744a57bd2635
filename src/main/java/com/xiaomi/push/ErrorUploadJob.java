package com.xiaomi.push;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.analytics.upload.StatsManager;

// The periodic job that uploads the queued error entries and keeps the time of the upload.
public class ErrorUploadJob extends JobRunner.Job {
    protected final Context context;

    public ErrorUploadJob(Context context) {
        this.context = context;
    }

    @Override
    public String getId() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public void run() {
        upload(StatsManager.getInstance(context));
        LongPrefs.getInstance(context).put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), System.currentTimeMillis());
    }

    protected void upload(StatsManager manager) {
        StatsManager.flushErrors(manager);
    }
}
