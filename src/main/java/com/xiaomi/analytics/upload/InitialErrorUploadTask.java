package com.xiaomi.analytics.upload;

import com.xiaomi.push.k;

// Runs the periodic upload job once, right after start, on the manager's executor.
class InitialErrorUploadTask extends k.a {
    private final StatsManager manager;
    private final k.a uploadJob;

    InitialErrorUploadTask(StatsManager manager, k.a uploadJob) {
        this.manager = manager;
        this.uploadJob = uploadJob;
    }

    @Override
    public String a() {
        return uploadJob.a();
    }

    @Override
    public void run() {
        StatsManager.getExecutor(manager).execute(uploadJob);
    }
}
