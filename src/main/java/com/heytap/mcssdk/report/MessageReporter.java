package com.heytap.mcssdk.report;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.statis.StatisticUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Reports one event of a parsed data message; a message that failed to parse is not reported. */
public class MessageReporter {
    public static void report(Context context, String eventId, DataMessage message) {
        if (message == null) {
            return;
        }
        List<DataMessage> messages = new ArrayList<>();
        messages.add(message);
        Map<String, List<DataMessage>> events = new HashMap<>();
        events.put(eventId, messages);
        StatisticUtils.statisticEvent(context, events);
    }
}
