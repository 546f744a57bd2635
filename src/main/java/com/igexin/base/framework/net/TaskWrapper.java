package com.igexin.base.framework.net;

import com.igexin.taskscheduler.Task;

// A task that carries a payload to an address.
public class TaskWrapper extends Task {

    public final String url;
    public Object payload;

    public TaskWrapper(String url) {
        this.url = url;
    }
}
