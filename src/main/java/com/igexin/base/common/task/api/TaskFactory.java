package com.igexin.base.common.task.api;

import com.igexin.taskscheduler.Task;

// Makes the task that carries a send to an address.
public interface TaskFactory {

    byte getType(Task task);

    Task create(Object url, Object codec);

    boolean accepts(Task task);
}
