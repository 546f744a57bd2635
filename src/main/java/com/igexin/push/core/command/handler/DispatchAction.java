/*
 * Handles a routed JSON command by parsing its String payload once and passing the same JSONObject
 * to each of five server command handlers. Each handler checks whether the command is its own.
 */
package com.igexin.push.core.command.handler;

import com.igexin.push.core.actions.ActionHandler;
import com.igexin.push.core.actions.BindAction;
import com.igexin.push.core.actions.ClientIdAction;
import com.igexin.push.core.actions.ConfigAction;
import com.igexin.push.core.actions.FeedbackAction;
import com.igexin.push.core.actions.UnbindAction;
import com.igexin.push.core.command.TaskBase;
import com.igexin.push.packet.Command;
import com.igexin.push.packet.RoutedContentPacket;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

// A routed JSON command (type 26): handed to each server command, which takes it if it is its own.
public final class DispatchAction extends TaskBase {

    /**
     * Handlers run in this list order, and all of them see every command.
     */
    private final List<ActionHandler> actions = Arrays.asList(
            new BindAction(), new UnbindAction(), new ClientIdAction(), new ConfigAction(), new FeedbackAction());

    @Override
    public boolean dispatchMessage(Command cmd) {
        // Returns false when the payload is not a String, without parsing anything.
        if (!(cmd instanceof RoutedContentPacket) || !(((RoutedContentPacket) cmd).payload instanceof String)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject((String) ((RoutedContentPacket) cmd).payload);
            for (ActionHandler action : actions) {
                // The handlers' return values are ignored, so true below only means the payload
                // parsed and no handler threw.
                action.execute(cmd, json);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
