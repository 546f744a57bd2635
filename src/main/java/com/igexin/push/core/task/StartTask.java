package com.igexin.push.core.task;

import com.igexin.taskscheduler.Task;

// The event that starts the push session.
public final class StartTask extends Task {
}
