/*
 * Holds one push message's state while its action chain runs. Actions are indexed by their own
 * action id. Each move to a new current action shifts the old one into the previous slot, so only
 * one step of history is kept.
 */
package com.igexin.push.extension.mod;

import java.util.HashMap;
import java.util.Map;

// A push message being worked: its ids, its actions by id, the action now and the one before.
public class PushTaskBean {

    private String id;
    private String appid;
    private String taskId;
    private String messageId;
    private int currentActionid;
    private int perActionid;
    private boolean stop;
    private final Map<String, BaseActionBean> actions = new HashMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getCurrentActionid() {
        return currentActionid;
    }

    // The action now; the one it replaces becomes the action before.
    public void setCurrentActionid(int actionId) {
        // The copy must come first, or the previous id would equal the new one; e.g. current 2,
        // then set 5, gives previous 2 and current 5.
        this.perActionid = this.currentActionid;
        this.currentActionid = actionId;
    }

    public int getPerActionid() {
        return perActionid;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public void addAction(BaseActionBean action) {
        // An action with an id already present replaces the earlier one.
        actions.put(action.getActionId(), action);
    }

    public BaseActionBean getBaseAction(String actionId) {
        // Null when no action has that id.
        return actions.get(actionId);
    }
}
