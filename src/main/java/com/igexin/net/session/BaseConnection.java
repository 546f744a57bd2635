package com.igexin.net.session;

import com.igexin.taskscheduler.Task;

// A blocking job of the session (connect, read loop, write loop), run on the scheduler's pool; it
// reports its outcome in onFinish once its run is over.
public abstract class BaseConnection extends Task {

    public enum State {
        NORMAL, WRITING, CONNECTED, ERROR, FAILED, STOPPED, CANCELLED
    }

    public volatile boolean running;
    public volatile State state = State.NORMAL;
    public String errorMessage;

    protected BaseConnection(int type, Object codec) {
        super(type);
    }

    @Override
    public void execute() {
        running = true;
    }

    @Override
    public final boolean isAsync() {
        return true;
    }

    @Override
    public final void notifyResult() {
        onFinish();
    }

    public void onFinish() {
    }

    public void stop() {
        running = false;
        cancel();
    }

    @Override
    public void cancel() {
        state = State.STOPPED;
    }

    public final boolean isCancelled() {
        return state == State.CANCELLED || state == State.STOPPED;
    }
}
