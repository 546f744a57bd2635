package com.igexin.base.framework.taskscheduler.model;

// Told of a task's result.
public interface TaskCallback {
}
