/*
 * Scheduler task whose run stores the current SdkConfig.heartbeatInterval through the manager it
 * was built with.
 */
package com.igexin.push.config;

import com.igexin.taskscheduler.Task;

// Saves the heartbeat interval.
public final class SilentTimeTask extends Task {

    private final SilentTimeManager manager;

    public SilentTimeTask(SilentTimeManager manager) {
        this.manager = manager;
    }

    @Override
    public void execute() {
        manager.saveHeartbeatInterval();
    }
}
