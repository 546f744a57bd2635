package com.igexin.push.core.action;

import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.command.TaskBase;
import com.igexin.push.packet.Command;
import com.igexin.push.packet.StatusPacket;
import com.igexin.push.timer.HeartbeatTimer;

// The server's status at startup (type 5): a value above 0 is the heartbeat interval it asks for.
public final class StartupHandler extends TaskBase {

    @Override
    public boolean dispatchMessage(Command cmd) {
        if (!(cmd instanceof StatusPacket)) {
            return false;
        }
        long interval = ((StatusPacket) cmd).value;
        if (interval > 0) {
            SdkConfig.heartbeatInterval = interval;
            HeartbeatTimer.getInstance().scheduleNext();
        }
        return true;
    }
}
