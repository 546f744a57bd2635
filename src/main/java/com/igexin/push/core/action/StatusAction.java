/*
 * Handles a status message from the server. Status 1 marks the client online and asks the
 * connection manager to connect; any other status is ignored.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.packet.StatusMessage;
import com.igexin.push.core.command.TaskBase;
import com.igexin.push.packet.Command;
import com.igexin.push.core.CoreManager;
import com.igexin.push.core.PushConfig;

public final class StatusAction extends TaskBase {
    private static final String b = SdkConfig.tag + StringDecoder._se_v1("").intern();

    @Override
    public final void onStart() {
    }

    @Override
    public final boolean dispatchMessage(Command packet) {
        if (packet instanceof StatusMessage) {
            StatusMessage statusMessage = (StatusMessage) packet;
            // Only status 1 has an effect.
            boolean statusIsOne = statusMessage.status == 1;
            if (statusIsOne) {
                Logger2.log(b + StringDecoder._se_v1("").intern());
                Logger2.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushConfig.clientId).toString());
                PushConfig.online = true;
                // tryConnect runs after online is set, so the connection manager sees the client
                // as online.
                CoreManager.Holder.getInstance().connectionManager.tryConnect();
            }
        }
        // Returns true for every command, including ones that are not a StatusMessage.
        return true;
    }

    @Override
    public final void onStop() {
    }

    public final boolean c() {
        return false;
    }
}
