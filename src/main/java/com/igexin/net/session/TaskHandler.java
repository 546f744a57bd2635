/*
 * Runs on the given Looper's thread and turns posted messages into actions on the session
 * singleton. These are: reconnect, attach a freshly connected socket and log in, retry after a
 * finish, clean up when idle, or refresh state and dispatch the default command. Every Throwable
 * is swallowed, so one bad message does not stop the looper.
 */
package com.igexin.net.session;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.connection.ConnectionManager;
import com.igexin.push.core.PushSession;
import com.igexin.push.core.StateRefresher;

import java.net.Socket;

public final class TaskHandler extends Handler {
    public TaskHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            // message.what is the action less one
            com.igexin.net.session.ConnectionManager session = com.igexin.net.session.ConnectionManager.getInstance();
            // A sender requesting CONNECTED therefore posts what = ActionType.CONNECTED - 1.
            switch (message.what + 1) {
                case ActionType.RECONNECT:
                    session.startConnect();
                    return;
                case ActionType.CONNECTED:
                    // obj must be a Socket. Anything else throws ClassCastException, which is
                    // swallowed below, so login is skipped.
                    session.attachSocket((Socket) message.obj);
                    PushSession.login();
                    return;
                case ActionType.FINISHED:
                    session.tryReconnect();
                    return;
                case ActionType.DISCONNECT:
                    session.cleanupIfIdle();
                    return;
                case ActionType.RESET:
                    StateRefresher.refresh();
                    // This is the push connection ConnectionManager, not the session one fetched
                    // above.
                    ConnectionManager.dispatchCommand(ActionType.DEFAULT);
                    break;
                default:
                    break;
            }
        } catch (Throwable throwable) {

        }
    }
}
