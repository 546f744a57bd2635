/*
 * Handles a server push message. It builds a task from the message's task and message ids, lets
 * PermissionChecker read the action chain into it and store it, then carries out one action. It
 * returns false on a wrong command type, a missing id, bad JSON, no readable action, or an action
 * that fails or must wait.
 */
package com.igexin.push.core.action;

import com.igexin.push.core.PermissionChecker;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.command.TaskBase;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.packet.Command;
import com.igexin.push.packet.ServerMessage;

import org.json.JSONObject;

// A push message (type 37): its action chain is read and its first action carried out.
public final class ActionHandlerD extends TaskBase {

    @Override
    public boolean dispatchMessage(Command cmd) {
        if (!(cmd instanceof ServerMessage)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(((ServerMessage) cmd).json);
            PushTaskBean task = new PushTaskBean();
            // getString throws when the key is missing, and the catch below turns that into false.
            task.setTaskId(json.getString(PermissionChecker.EXTRA_TASK));
            task.setMessageId(json.getString(PermissionChecker.EXTRA_MESSAGE));
            task.setAppid(PushConfig.appId);
            // checkTask must run first, because check finds the task in PushConfig.pushTaskMap,
            // where only checkTask puts it.
            if (!PermissionChecker.getInstance().checkTask(json, task)) {
                return false;
            }
            // A message without an action id starts at action "1".
            return PermissionChecker.getInstance().check(task.getTaskId(), task.getMessageId(), json.optString(PermissionChecker.EXTRA_ACTION, "1"));
        } catch (Exception e) {
            return false;
        }
    }
}
