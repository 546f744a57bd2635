/*
 * Sends one broadcast for each message listed under each event id, carrying the event id, message
 * id and task id as extras; a null context or map sends nothing.
 */
package com.heytap.msp.push.statis;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.msp.push.mode.DataMessage;

import java.util.List;
import java.util.Map;

/** Reports message events to the push host: one broadcast per message, with the event id and the message's ids. */
public class StatisticUtils {
    public static final String EXTRA_EVENT_ID = "eventID";
    public static final String EXTRA_MESSAGE_ID = "messageID";
    public static final String EXTRA_TASK_ID = "taskID";

    public static void statisticEvent(Context context, Map<String, List<DataMessage>> events) {
        if (context == null || events == null) {
            return;
        }
        for (Map.Entry<String, List<DataMessage>> event : events.entrySet()) {
            for (DataMessage message : event.getValue()) {
                // The action comes from StringDecoder and is interned. Each message gets a new
                // intent, so extras never carry over from one broadcast to the next.
                Intent intent = new Intent(StringDecoder.decode("").intern());
                intent.putExtra(EXTRA_EVENT_ID, event.getKey());
                intent.putExtra(EXTRA_MESSAGE_ID, message.getMessageID());
                intent.putExtra(EXTRA_TASK_ID, message.getTaskID());
                context.sendBroadcast(intent);
            }
        }
    }
}
