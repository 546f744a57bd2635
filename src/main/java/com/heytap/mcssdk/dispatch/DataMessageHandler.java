/*
 * Handles data-message modes: process accepts only a mode whose type is 4103 and, when a callback
 * is supplied, hands it to a background task through ThreadHelper. In that task, a message command
 * of 1 cancels the notification with the message's notify ID and reports a statistics event, and
 * the callback is never called. Any other command goes to the callback's processMessage.
 */
package com.heytap.mcssdk.dispatch;

import android.app.NotificationManager;
import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.utils.PushLogger;
import com.heytap.mcssdk.utils.ThreadHelper;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.statis.StatisticUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataMessageHandler implements ModeProcessor {
    private static final int COMMAND_CANCEL_NOTIFY = 1;

    /**
     * With a null context only a log line is written, so no notification is cancelled and no
     * statistics are sent.
     */
    private void cancelNotification(Context context, DataMessage dataMessage) {
        if (context == null) {
            PushLogger.debug(StringDecoder._se_v1("").intern());
        } else {
            PushLogger.debug(StringDecoder._se_v1("").intern() + dataMessage.getStatisticsExtra() + StringDecoder._se_v1("").intern() + dataMessage.getNotifyID() + StringDecoder._se_v1("").intern() + dataMessage.getTaskID());
            ((NotificationManager) context.getSystemService(StringDecoder._se_v1("").intern())).cancel(dataMessage.getNotifyID());
            reportStatistics(context, dataMessage);
        }
    }

    /**
     * Wraps the single message in a one-element list keyed by its event ID and passes that map to
     * StatisticUtils.statisticEvent, e.g. event X maps to [message].
     */
    private void reportStatistics(Context context, DataMessage dataMessage) {
        Map hashMap = new HashMap();
        List arrayList = new ArrayList();
        arrayList.add(dataMessage);
        hashMap.put(dataMessage.getEventId(), arrayList);
        StatisticUtils.statisticEvent(context, hashMap);
    }

    @Override
    public void process(final Context context, BaseMode baseMode, final IDataMessageCallBackService iDataMessageCallBackService) {
        if (baseMode != null && baseMode.getType() == 4103) {
            final DataMessage dataMessage = (DataMessage) baseMode;
            // A null callback drops the message entirely, including command 1, so no cancellation
            // happens either.
            if (iDataMessageCallBackService != null) {
                ThreadHelper.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (dataMessage.getMsgCommand() == 1) {
                            DataMessageHandler.this.cancelNotification(context, dataMessage);
                        } else {
                            iDataMessageCallBackService.processMessage(context, dataMessage);
                        }
                    }
                });
            }
        }
    }
}
