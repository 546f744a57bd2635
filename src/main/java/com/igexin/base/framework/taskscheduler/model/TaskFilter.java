package com.igexin.base.framework.taskscheduler.model;

// Chooses the packets a task takes.
public interface TaskFilter {
}
