/*
 * A single periodic timer task that rearms itself XfrConfig.heartbeatInterval milliseconds ahead
 * on each run. When the network is connected, it asks XfrManager to reset the current transfer
 * session. stop turns off periodic mode and cancels the task; any run that still happens after
 * that reschedules, logs and returns.
 */
package com.igexin.push.probe;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.push.check.EnvironmentChecker;
import com.igexin.push.core.PushConfig;
import com.igexin.push.timer.BaseTimerTask;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class HeartbeatTask extends BaseTimerTask {

    private static final String tag = StringDecoder.decode("").intern() + HeartbeatTask.class.getName();
    private static HeartbeatTask instance;

    public static final AtomicBoolean running = new AtomicBoolean(false);

    private boolean stopped;

    private HeartbeatTask() {
        super(10L, (byte) 0);
        this.periodic = true;
    }

    public static synchronized HeartbeatTask getInstance() {
        if (instance == null) {
            instance = new HeartbeatTask();
        }
        return instance;
    }

    @Override
    public final void execute() {

        // The task is rescheduled before the stopped check, so the next run is armed even after
        // stop.
        long nextMs = XfrConfig.heartbeatInterval;
        this.scheduleAfter(nextMs);
        if (this.stopped) {
            Logger2.log(tag + StringDecoder.decode("").intern());
            return;
        }
        String s = StringDecoder.decode("").intern();
        Logger2.log(tag + s + (nextMs / 1000L) + StringDecoder.decode("").intern());
        // The network state is also stored in PushConfig.networkAvailable for other readers.
        PushConfig.networkAvailable = EnvironmentChecker.isNetworkConnected();
        if (PushConfig.networkAvailable) {
            XfrManager.getInstance().reset();
        } else {
            Logger2.log(tag + s + (nextMs / 1000L) + StringDecoder.decode("").intern());
        }
    }

    @Override
    public final int getId() {
        return 20150607;
    }

    private void scheduleAfter(long delay) {
        this.reschedule(delay, TimeUnit.MILLISECONDS);
    }

    public final void stop() {
        this.periodic = false;
        this.stopped = true;
        this.cancelTask();
    }
}
