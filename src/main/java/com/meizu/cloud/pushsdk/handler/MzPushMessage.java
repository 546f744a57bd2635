/*
 * Copies a MessageV3's title, content and task id into a serializable object for the app's
 * callback, and turns its parameter map into one JSON text.
 */
package com.meizu.cloud.pushsdk.handler;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The message as the app's callback gets it: texts, ids, and the self-defined parameters as one JSON text.
 */
public class MzPushMessage implements Serializable {
    private String title;
    private String content;
    private String taskId;
    private String selfDefineContentString;

    public static MzPushMessage fromMessageV3(MessageV3 message) {
        MzPushMessage pushMessage = new MzPushMessage();
        pushMessage.title = message.getTitle();
        pushMessage.content = message.getContent();
        pushMessage.taskId = message.getTaskId();
        // The parameter map becomes a single JSON object text, so a map holding k to v gives
        // {"k":"v"}. Callers read it back through getSelfDefineContentString.
        pushMessage.selfDefineContentString = new JSONObject(message.getParamsMap()).toString();
        return pushMessage;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }

    @Override
    public String toString() {
        return "MzPushMessage{title=" + title + ", content=" + content + ", taskId=" + taskId
                + ", selfDefineContentString=" + selfDefineContentString + "}";
    }
}
