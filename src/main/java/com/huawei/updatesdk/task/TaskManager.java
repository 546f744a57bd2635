package com.huawei.updatesdk.task;

import android.os.AsyncTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The update SDK's running tasks; finished or cancelled ones are dropped when a task is added. */
public final class TaskManager {
    private static final List<AsyncTask> TASKS = new CopyOnWriteArrayList<>();

    private TaskManager() {
    }

    public static void addTask(AsyncTask task) {
        if (task == null) {
            return;
        }
        for (AsyncTask existing : TASKS) {
            if (existing.getStatus() == AsyncTask.Status.FINISHED || existing.isCancelled()) {
                TASKS.remove(existing);
            }
        }
        TASKS.add(task);
    }

    public static List<AsyncTask> getTasks() {
        return TASKS;
    }
}
