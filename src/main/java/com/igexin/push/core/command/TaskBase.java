package com.igexin.push.core.command;

import com.igexin.push.packet.Command;

// A handler of the server's commands of one type.
public abstract class TaskBase {

    public abstract boolean dispatchMessage(Command cmd);

    public void onStart() {
    }

    public void onStop() {
    }
}
