package com.igexin.push.connect;

import com.igexin.log.Logger2;
import com.igexin.taskscheduler.Task;

import java.util.concurrent.TimeUnit;

// The reply window of a request sent on the push connection: its timeout in seconds from the send.
public final class ResponseHandler implements Task.TimeoutHandler {

    @Override
    public boolean isTimedOut(long now, Task task) {
        return getRemaining(now, task) <= 0;
    }

    @Override
    public long getRemaining(long now, Task task) {
        return task.startTime + TimeUnit.SECONDS.toMillis(task.timeout) - now;
    }

    @Override
    public void onTimeout() {
        Logger2.log("request timed out");
    }
}
