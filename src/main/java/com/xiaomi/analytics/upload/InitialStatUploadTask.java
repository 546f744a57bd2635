package com.xiaomi.analytics.upload;

import com.xiaomi.push.StatUploadJob;

// Runs the periodic stat upload job once, right after start, on the manager's executor.
final class InitialStatUploadTask extends InitialErrorUploadTask {

    InitialStatUploadTask(StatsManager manager, StatUploadJob uploadJob) {
        super(manager, uploadJob);
    }
}
