package com.huawei.hms.push.task;

import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.internal.ResponseErrorCode;

import unnamed.TaskCompletion;

/** A push API call with no result: its address, request body and report entry, and its response handling. */
public abstract class BaseVoidTask {
    private final String uri;
    private final String json;
    private final String reportEntry;

    protected BaseVoidTask(String uri, String json, String reportEntry) {
        this.uri = uri;
        this.json = json;
        this.reportEntry = reportEntry;
    }

    public abstract void doExecute(PushClient pushClient, ResponseErrorCode responseErrorCode, String responseBody,
        TaskCompletion<Void> taskCompletion);

    public abstract int getApiLevel();

    public abstract int getMinApkVersion();

    public String getUri() {
        return uri;
    }
}
