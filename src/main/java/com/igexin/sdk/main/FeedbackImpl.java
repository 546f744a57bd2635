/*
 * Builds a JSON feedback record from a task's ids, the action id and an optional duration. It
 * wraps the record in a content packet and hands it to the connection manager under the client id.
 * The two shorter overloads funnel into the long one, with -1 meaning no duration.
 */
package com.igexin.sdk.main;

import com.igexin.push.core.CoreManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.packet.ContentPacket;

import org.json.JSONException;
import org.json.JSONObject;

// Reports to the server what was done with a push message (its action, and how long it took).
public final class FeedbackImpl {

    private static final FeedbackImpl INSTANCE = new FeedbackImpl();

    public static FeedbackImpl getInstance() {
        return INSTANCE;
    }

    public boolean feedbackMessageAction(PushTaskBean task, String actionId) {
        return feedbackMessageAction(task, actionId, -1L);
    }

    public boolean feedbackMessageAction(PushTaskBean task, String actionId, String duration) {
        try {
            // A duration that is not a number, e.g. "12s", is sent as no duration rather than
            // failing; a null string also throws NumberFormatException and lands here.
            return feedbackMessageAction(task, actionId, Long.parseLong(duration));
        } catch (NumberFormatException e) {
            return feedbackMessageAction(task, actionId, -1L);
        }
    }

    // Sends the feedback packet; false when there is no client id or it can't be sent.
    public boolean feedbackMessageAction(PushTaskBean task, String actionId, long duration) {
        if (PushConfig.clientId == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("action", "feedback");
            json.put("taskid", task.getTaskId());
            json.put("messageid", task.getMessageId());
            json.put("appid", task.getAppid());
            json.put("actionid", actionId);
            json.put("timestamp", System.currentTimeMillis());
            // Negative means no duration, so the field is left out; 0 is still sent.
            if (duration >= 0) {
                json.put("duration", duration);
            }
            ContentPacket packet = new ContentPacket();
            packet.payload = json.toString();
            // Counts as sent only when send returns 0; concatenating with "" turns the id into a
            // String.
            return CoreManager.Holder.getInstance().connectionManager.send("" + PushConfig.clientId, packet, false) == 0;
        } catch (JSONException e) {
            return false;
        }
    }
}
