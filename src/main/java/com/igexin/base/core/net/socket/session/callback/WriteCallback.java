package com.igexin.base.core.net.socket.session.callback;

import com.igexin.taskscheduler.Task;

// Told of each task the session's write loop sends and how the loop ends.
public interface WriteCallback {

    void onTaskSent(Task task);

    void onFinished();

    void onError(Exception e);
}
