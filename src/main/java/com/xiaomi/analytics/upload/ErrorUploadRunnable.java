package com.xiaomi.analytics.upload;

// Uploads the queued error entries on the manager's executor.
final class ErrorUploadRunnable implements Runnable {
    private final ErrorUploadTask task;

    ErrorUploadRunnable(ErrorUploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        StatsManager.flushErrors(task.manager);
    }
}
