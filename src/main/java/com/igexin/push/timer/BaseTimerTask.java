package com.igexin.push.timer;

import com.igexin.taskscheduler.Task;

import java.util.concurrent.TimeUnit;

// A task that the scheduler runs after a delay and, when periodic, again after each reschedule.
public abstract class BaseTimerTask extends Task {

    protected BaseTimerTask(long delayMs, byte flag) {
        super(0);
        setDelay(delayMs, TimeUnit.MILLISECONDS);
        setFlag(flag);
    }

    public abstract int getId();

    @Override
    public final int getType() {
        return getId();
    }

    // The next run, this long from now.
    public final void reschedule(long delay, TimeUnit unit) {
        setDelay(delay, unit);
    }

    public final void cancelTask() {
        cancel();
    }
}
