package com.igexin.taskscheduler;

import com.igexin.base.framework.taskscheduler.model.Packet;
import com.igexin.base.framework.taskscheduler.model.TaskCallback;
import com.igexin.base.framework.taskscheduler.model.TaskFilter;

import java.util.concurrent.TimeUnit;

// A unit of the scheduler: run on its loop thread (or its pool when async) at its fire time, or,
// with a kind of 0 or more, a packet handed to its task nodes.
public abstract class Task implements Packet {

    public static AlarmTaskScheduler scheduler;

    private final int taskType;
    public final long createTime = System.currentTimeMillis();
    public volatile long fireTime;
    public int sequence;
    public int groupId;
    public int actionId;
    public byte flag;
    public volatile boolean periodic;
    public volatile boolean running;
    public volatile boolean finished;
    public volatile boolean cancelled;
    public volatile boolean disposed;
    public volatile boolean failed;
    public volatile boolean dropped;
    public volatile boolean dispatched;
    public Exception exception;
    public Object attachment;
    public TaskCallback callback;
    public TaskFilter filter;
    public int filterId;
    // a sent task's reply window
    public Object owner;
    public long startTime;
    public int timeout;
    public TimeoutHandler timeoutHandler;

    protected Task() {
        this(0);
    }

    protected Task(int type) {
        this.taskType = type;
    }

    public void execute() {
        run();
    }

    public void run() {
    }

    public int getType() {
        return taskType;
    }

    @Override
    public int getKind() {
        return getType();
    }

    @Override
    public long getTargetId() {
        return 0;
    }

    @Override
    public boolean isDropped() {
        return dropped;
    }

    @Override
    public void setDispatched(boolean dispatched) {
        this.dispatched = dispatched;
    }

    public boolean isAsync() {
        return false;
    }

    public final void setDelay(long delay, TimeUnit unit) {
        fireTime = delay > 0 ? System.currentTimeMillis() + unit.toMillis(delay) : 0L;
    }

    public final void setFlag(byte flag) {
        this.flag = flag;
    }

    public final void setFilter(int id, TaskFilter filter) {
        this.filterId = id;
        this.filter = filter;
    }

    public void markRunning() {
        running = true;
    }

    // After a run: a periodic task is told to go again, any other one is finished.
    public void markDone() {
        running = false;
        if (periodic && !cancelled) {
            onRestart();
        } else {
            finished = true;
        }
    }

    public void notifyResult() {
        onComplete();
    }

    public void onComplete() {
    }

    public void onException() {
    }

    public void onRestart() {
    }

    public void onCancel() {
    }

    public void cancel() {
        cancelled = true;
        onCancel();
    }

    public void dispose() {
        disposed = true;
        clear();
    }

    public void clear() {
    }

    // Ends the reply window of a sent task.
    public void release() {
        timeoutHandler = null;
        finished = true;
    }

    // Decides when a sent task has waited too long for its reply.
    public interface TimeoutHandler {

        boolean isTimedOut(long now, Task task);

        long getRemaining(long now, Task task);

        void onTimeout();
    }
}
