/*
 * Scheduler task whose run stores the current SdkConfig.reportInterval, read at run time, through
 * the manager it was built with.
 */
package com.igexin.push.config;

import com.igexin.taskscheduler.Task;

// Saves the event report interval.
public final class SilentTimeUpdateTask extends Task {

    private final SilentTimeManager manager;

    public SilentTimeUpdateTask(SilentTimeManager manager) {
        this.manager = manager;
    }

    @Override
    public void execute() {
        manager.saveReportInterval();
    }
}
