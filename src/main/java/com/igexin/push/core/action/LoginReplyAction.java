/*
 * Handles the server's reply to a login. It logs the result code, and a result of 0 marks the
 * client logged in through PushSession.onLoggedIn, which starts the heartbeat and the pending
 * tasks.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.push.packet.ReplyMessage;
import com.igexin.push.core.command.TaskBase;
import com.igexin.push.packet.Command;
import com.igexin.push.core.PushSession;

public final class LoginReplyAction extends TaskBase {
    private static final String b = "";

    @Override
    public final void onStart() {
    }

    @Override
    public final boolean dispatchMessage(Command packet) {
        if (packet instanceof ReplyMessage) {
            ReplyMessage replyMessage = (ReplyMessage) packet;
            // Only 0 counts as success; any other code is just logged.
            boolean isSucceed = replyMessage.result == 0;
            String str = new StringBuilder(StringDecoder._se_v1("").intern()).append(replyMessage.result).toString();
            Logger2.log(str);
            if (isSucceed) {
                Object[] tempObj = {};
                Logger2.log(StringDecoder._se_v1("").intern(), tempObj);
                PushSession.onLoggedIn();
            }
        }
        // Returns true for every command, including ones that are not a ReplyMessage.
        return true;
    }

    @Override
    public final void onStop() {
    }

    public final boolean c() {
        return false;
    }
}
