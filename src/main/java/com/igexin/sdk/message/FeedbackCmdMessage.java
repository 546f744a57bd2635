package com.igexin.sdk.message;

import java.io.Serializable;

// A feedback command for the app: the task, message and action it is about, when, and its action code.
public final class FeedbackCmdMessage implements Serializable {

    public final String taskId;
    public final String messageId;
    public final String actionId;
    public final long timestamp;
    public final int action;

    public FeedbackCmdMessage(String taskId, String messageId, String actionId, long timestamp, int action) {
        this.taskId = taskId;
        this.messageId = messageId;
        this.actionId = actionId;
        this.timestamp = timestamp;
        this.action = action;
    }
}
