package com.xiaomi.analytics.upload;

import com.xiaomi.push.JobRunner;

// Runs the periodic upload job once, right after start, on the manager's executor.
class InitialErrorUploadTask extends JobRunner.Job {
    private final StatsManager manager;
    private final JobRunner.Job uploadJob;

    InitialErrorUploadTask(StatsManager manager, JobRunner.Job uploadJob) {
        this.manager = manager;
        this.uploadJob = uploadJob;
    }

    @Override
    public String getId() {
        return uploadJob.getId();
    }

    @Override
    public void run() {
        StatsManager.getExecutor(manager).execute(uploadJob);
    }
}
