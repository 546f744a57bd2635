package com.igexin.push.task;

// A unit of work handed to the task executor.
public abstract class Task {

    public abstract void execute();
}
