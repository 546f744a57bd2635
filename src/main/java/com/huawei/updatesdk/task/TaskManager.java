package com.huawei.updatesdk.task;

import android.os.AsyncTask;

import com.huawei.updatesdk.bean.factory.RequestTask;
import com.huawei.updatesdk.core.store.request.bean.Callback;
import com.huawei.updatesdk.core.store.request.bean.RequestBean;

import java.util.List;

/** The update SDK's running tasks and new store requests on the request pool, kept and started by b.g.TaskList. */
public final class TaskManager {
    private TaskManager() {
    }

    public static void addTask(AsyncTask task) {
        com.huawei.updatesdk.b.g.TaskList.addTask(task);
    }

    public static List<AsyncTask> getTasks() {
        return com.huawei.updatesdk.b.g.TaskList.getTasks();
    }

    public static RequestTask newTask(RequestBean request, Callback callback) {
        return com.huawei.updatesdk.b.g.TaskList.startRequest(request, callback);
    }
}
