package com.xiaomi.analytics.upload;

// Uploads the cached stat entries on the manager's executor.
final class StatUploadRunnable implements Runnable {
    private final StatUploadTask task;

    StatUploadRunnable(StatUploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        StatsManager.flushStats(task.manager);
    }
}
