package com.igexin.net.session;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.io.TaskManager;
import com.igexin.base.core.log.Logger;
import com.igexin.push.connection.ConnectionManager;
import com.igexin.push.core.CoreManager;

import java.net.Socket;

public final class TaskHandler extends Handler {
    public TaskHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            // message.what is the action index; the switch map turns it into a case number
            switch (TaskHandler$1.a[ActionType.values()[message.what] - 1]) {
                case 1: {
                    SessionManager cm = SessionManager.getInstance();
                    Socket socket = cm.socket;
                    boolean connected;
                    if (socket != null && !socket.isClosed()) {
                        connected = true;
                    } else {
                        connected = false;
                    }
                    // Start a connect task only if there is no open socket and none is running
                    if (!connected && cm.connectTask == null) {
                        Logger.log(StringDecoder._se_v1("").intern());
                        cm.connectTask = new ConnectTask(new SessionManager$1(cm));
                        TaskManager.getInstance().submit(cm.connectTask, true);
                        return;
                    }
                    Logger.log(StringDecoder._se_v1("").intern() + connected
                            + StringDecoder._se_v1("").intern() + cm.connectTask);
                    return;
                }
                case 3:
                    SessionManager.getInstance().attachSocket((Socket) message.obj);
                    return;
                case 4: {
                    SessionManager cm = SessionManager.getInstance();
                    if (cm.isIdle() && !cm.closeNotified) {
                        cm.notifyClosed();
                        cm.closeNotified = true;
                    }
                    return;
                }
                case 5: {
                    SessionManager cm = SessionManager.getInstance();
                    cm.prepareClose();
                    if (cm.connectTask == null && cm.readTask == null && cm.writeTask == null || cm.isIdle()) {
                        cm.notifyClosed();
                        return;
                    }
                    cm.cancelTasks();
                    return;
                }
                case 6:
                    SessionManager.getInstance();
                    CoreManager.controller.refresh();
                    ConnectionManager.dispatchCommand(ActionType.DEFAULT);
                    break;
                default:
                    break;
            }
        } catch (Throwable throwable) {

        }
    }
}
