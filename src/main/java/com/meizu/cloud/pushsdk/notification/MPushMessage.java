/*
 * Holds one notification message from the push service as plain serializable fields. The fields
 * are set once in the constructor and read through getters, and the notification settings stay an
 * unparsed JSON text.
 */
package com.meizu.cloud.pushsdk.notification;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A notification message as the push service hands it over: texts, click target, parameters and its
 * notification settings (JSON).
 */
public class MPushMessage implements Serializable {
    private String taskId;
    private String title;
    private String content;
    private int clickType;
    private String activity;
    private String webUrl;
    /**
     * Starts empty, so getParams never returns null, even when the constructor is given a null
     * map.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private String notificationMessage;

    public MPushMessage(String taskId, String title, String content, int clickType, String activity, String webUrl,
            Map<String, String> params, String notificationMessage) {
        this.taskId = taskId;
        this.title = title;
        this.content = content;
        this.clickType = clickType;
        this.activity = activity;
        this.webUrl = webUrl;
        if (params != null) {
            // The given entries are copied in, so later changes to the caller's map do not reach
            // the message. getParams, though, returns this map itself, and changes made through it
            // do.
            this.params.putAll(params);
        }
        this.notificationMessage = notificationMessage;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getClickType() {
        return clickType;
    }

    public String getActivity() {
        return activity;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }
}
