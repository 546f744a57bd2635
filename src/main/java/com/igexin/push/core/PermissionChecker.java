package com.igexin.push.core;

import android.content.Intent;

import com.igexin.push.core.action.handler.BrowserAction;
import com.igexin.push.core.action.handler.IntentUriAction;
import com.igexin.push.core.action.handler.LaunchAppAction;
import com.igexin.push.core.action.handler.PushActionHandler;
import com.igexin.push.core.command.PushCommandDispatcher;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

// Runs the action chains of push messages: reads each action with the first kind of action that
// takes it, then carries out an action when asked (one that must wait is kept for start()).
public final class PermissionChecker {

    public static final String KEY_ACTIONS = "action_chains";
    public static final String EXTRA_TASK = "taskid";
    public static final String EXTRA_MESSAGE = "messageid";
    public static final String EXTRA_ACTION = "actionid";

    private static final PermissionChecker INSTANCE = new PermissionChecker();

    private final List<PushMessageInterface> kinds = Arrays.asList(
            new BrowserAction(), new IntentUriAction(), new LaunchAppAction(), new PushActionHandler());
    private final Map<BaseActionBean, PushMessageInterface> kindOf = new IdentityHashMap<>();
    private static final List<String[]> waiting = new ArrayList<>();

    public static PermissionChecker getInstance() {
        return INSTANCE;
    }

    public static boolean isReady() {
        synchronized (waiting) {
            return !waiting.isEmpty();
        }
    }

    // Reads the message's actions into the task and keeps the task; false when none was read.
    public boolean checkTask(JSONObject json, PushTaskBean task) {
        JSONArray actions = json.optJSONArray(KEY_ACTIONS);
        if (actions == null) {
            return false;
        }
        int read = 0;
        for (int i = 0; i < actions.length(); i++) {
            JSONObject action = actions.optJSONObject(i);
            for (PushMessageInterface kind : kinds) {
                BaseActionBean bean = action == null ? null : kind.parseAction(action);
                if (bean != null) {
                    synchronized (kindOf) {
                        kindOf.put(bean, kind);
                    }
                    task.addAction(bean);
                    read++;
                    break;
                }
            }
        }
        if (read > 0) {
            PushConfig.pushTaskMap.put(PushCommandDispatcher.concatWithSeparator(task.getTaskId(), task.getMessageId()), task);
        }
        return read > 0;
    }

    // Carries out the action of the task's message; false when there is no such action or it
    // must wait.
    public boolean check(String taskId, String messageId, String actionId) {
        PushTaskBean task = PushConfig.pushTaskMap.get(PushCommandDispatcher.concatWithSeparator(taskId, messageId));
        if (task == null || task.isStop() || actionId == null) {
            return false;
        }
        BaseActionBean action = task.getBaseAction(actionId);
        PushMessageInterface kind;
        synchronized (kindOf) {
            kind = action == null ? null : kindOf.get(action);
        }
        if (kind == null) {
            return false;
        }
        PushMessageInterface.ActionPrepareState state = kind.prepareExecuteAction(task, action);
        if (state == PushMessageInterface.ActionPrepareState.wait) {
            synchronized (waiting) {
                waiting.add(new String[] {taskId, messageId, actionId});
            }
            return false;
        }
        if (state != PushMessageInterface.ActionPrepareState.success) {
            return false;
        }
        try {
            task.setCurrentActionid(Integer.parseInt(actionId));
        } catch (NumberFormatException ignored) {
            // an action id that is not a number is not kept as the current one
        }
        return kind.executeAction(task, action);
    }

    // The action an intent names (a click on the message's notification).
    public boolean check(Intent intent) {
        return check(intent.getStringExtra(EXTRA_TASK), intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_ACTION));
    }

    // Runs the actions that were waiting.
    public void start() {
        List<String[]> due;
        synchronized (waiting) {
            due = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (String[] ids : due) {
            check(ids[0], ids[1], ids[2]);
        }
    }
}
