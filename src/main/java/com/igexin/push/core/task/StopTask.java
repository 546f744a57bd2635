package com.igexin.push.core.task;

import com.igexin.taskscheduler.Task;

// The event that stops the push session.
public final class StopTask extends Task {
}
