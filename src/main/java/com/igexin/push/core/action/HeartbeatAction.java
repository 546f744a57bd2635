/*
 * Handles a heartbeat reply command: when the packet is an ActionMessage, it resets the shared
 * ClockManager singleton, writes a log entry and moves the TaskScheduler singleton into the ACKED
 * phase, in that order; start and stop hooks do nothing.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.push.connect.ClockManager;
import com.igexin.push.core.command.TaskBase;
import com.igexin.push.packet.Command;
import com.igexin.push.core.TaskScheduler;
import com.igexin.push.packet.ActionMessage;

public final class HeartbeatAction extends TaskBase {
    private static final String b_3 = "HeartbeatAction";

    @Override
    public final void onStart() {
    }

    @Override
    public final boolean dispatchMessage(Command packet) {
        if (packet instanceof ActionMessage) {
            ClockManager.Holder.getInstance().reset();
            Object[] tempObj = {};
            Logger2.log(StringDecoder._se_v1("").intern(), tempObj);
            TaskScheduler.getInstance().setPhase(TaskScheduler.TaskPhase.ACKED);
        }
        // Any other packet type skips those steps but is still reported as handled by returning
        // true.
        return true;
    }

    @Override
    public final void onStop() {
    }

    public final boolean c() {
        return false;
    }
}
