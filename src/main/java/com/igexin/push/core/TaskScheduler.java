package com.igexin.push.core;

import com.igexin.push.config.SdkConfig;
import com.igexin.push.timer.HeartbeatTimer;

// The heartbeat's pace by the session's phase: short right after login, longer once acked.
public final class TaskScheduler {

    public enum TaskPhase {
        ACKED, READY, NETWORK_CHANGE, DISCONNECT
    }

    public static final long READY_INTERVAL = 60_000L;
    public static final long DEFAULT_INTERVAL = 270_000L;

    private static final TaskScheduler INSTANCE = new TaskScheduler();

    private volatile TaskPhase phase = TaskPhase.DISCONNECT;

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public TaskPhase getPhase() {
        return phase;
    }

    public void setPhase(TaskPhase phase) {
        this.phase = phase;
    }

    // Enters the phase and sets the heartbeat timer to its pace.
    public void schedule(TaskPhase phase) {
        setPhase(phase);
        HeartbeatTimer.getInstance().scheduleNext();
    }

    public long getInterval() {
        if (SdkConfig.heartbeatInterval > 0) {
            return SdkConfig.heartbeatInterval;
        }
        return phase == TaskPhase.READY ? READY_INTERVAL : DEFAULT_INTERVAL;
    }
}
