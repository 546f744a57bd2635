package com.igexin.base.core.task;

import com.igexin.push.task.Task;

// The push client's task executor.
public final class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public boolean submit(final Task task, boolean runNow, boolean async) {
        new Thread(task::execute).start();
        return true;
    }
}
