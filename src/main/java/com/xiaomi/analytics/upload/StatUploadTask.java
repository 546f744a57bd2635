/*
 * A one-shot job that, when it runs, asks the manager for the sum of stat durations it holds. If
 * that sum is above zero, it hands a StatUploadRunnable to the manager's single-thread executor.
 */
package com.xiaomi.analytics.upload;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.push.JobRunner;

final class StatUploadTask extends JobRunner.Job
{
    public final StatsManager manager;

    public StatUploadTask(StatsManager manager)
    {
        this.manager = manager;
    }

    @Override
    public final String getId()
    {
        // The job runner tracks this job, and can cancel it, by the id returned here.
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public final void run()
    {
        if (StatsManager.getStatEventCount(this.manager) > 0)
            StatsManager.getExecutor(this.manager).execute(new StatUploadRunnable(this));
    }
}
