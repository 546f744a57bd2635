/*
 * Builds a DataMessage from Intents of type 4103, 4098 or 4108 and passes the result to
 * MessageReporter before returning it. Parsing decodes a series of string extras with ExtraDecoder
 * and copies them into the message. The notify id and a command field inside the JSON data extra
 * become integers, and the intent type is stored as the message type. Any exception during this
 * work makes the parse yield null.
 */
package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.report.MessageReporter;
import com.heytap.mcssdk.utils.ExtraDecoder;
import com.heytap.mcssdk.utils.PushLogger;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class DataMessageParser extends AbstractModeParser {
    @Override
    public BaseMode parse(Context context, int type, Intent intent) {
        // Only these three type codes are handled. Any other type returns null before anything is
        // built or reported.
        if (4103 != type && 4098 != type && 4108 != type) {
            return null;
        }

        // The cast holds because parse(Intent, int) returns either a DataMessage or null.
        DataMessage dataMessage = (DataMessage) parse(intent, type);
        // Reporting happens here, before the message reaches the caller, using the result exactly
        // as parse produced it.
        MessageReporter.report(context, StringDecoder.decode("").intern(), dataMessage);
        return dataMessage;

    }

    @Override
    public BaseMode parse(Intent intent, int intentType) {
        DataMessage dataMessage = null;
        try {
            // Fields are set in a fixed sequence. An exception on any of them skips the rest and
            // leads to the null return below.
            dataMessage = new DataMessage();
            (dataMessage).setMessageID(ExtraDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            (dataMessage).setTaskID(ExtraDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            (dataMessage).setGlobalId(ExtraDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            (dataMessage).setAppPackage(ExtraDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            (dataMessage).setTitle(ExtraDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            (dataMessage).setContent(ExtraDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            (dataMessage).setDescription(ExtraDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            // A missing or empty notify id becomes 0. A non-numeric one throws
            // NumberFormatException, which aborts the whole parse.
            String notifyId = ExtraDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern()));
            (dataMessage).setNotifyID(TextUtils.isEmpty(notifyId) ? 0 : Integer.parseInt(notifyId));
            (dataMessage).setMiniProgramPkg(ExtraDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            (dataMessage).setMessageType(intentType);
            (dataMessage).setEventId(ExtraDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            (dataMessage).setStatisticsExtra(ExtraDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            // The decoded data extra is stored unchanged and also scanned for a command value. For
            // example, if its command field holds "5", msgCommand becomes 5; an absent or empty
            // field gives 0.
            String dataExtra = ExtraDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern()));
            (dataMessage).setDataExtra(dataExtra);
            // If extractCommand returns non-numeric text, Integer.parseInt throws and the whole
            // message is dropped.
            String command = extractCommand(dataExtra);
            (dataMessage).setMsgCommand(!TextUtils.isEmpty(command) ? Integer.parseInt(command) : 0);
            (dataMessage).setBalanceTime(ExtraDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            (dataMessage).setStartDate(ExtraDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            (dataMessage).setEndDate(ExtraDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            (dataMessage).setTimeRanges(ExtraDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            (dataMessage).setRule(ExtraDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            (dataMessage).setForcedDelivery(ExtraDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            (dataMessage).setDistinctContent(ExtraDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));

            (dataMessage).setAppId(ExtraDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
        } catch (Exception e) {
            // Returning null here means the caller reports and returns null as well.
            PushLogger.debug(StringDecoder.decode("").intern() + e.getMessage());
            return null;
        }
        return dataMessage;
    }

    /**
     * 从 dataExtra 的 JSON 中读取命令字段
     */
    public String extractCommand(String dataExtra) {
        // Null or empty input returns at once, without any attempt at JSON parsing.
        if (TextUtils.isEmpty(dataExtra)) {
            return "";
        }
        String command = "";
        try {
            // Malformed JSON is caught and logged, and optString gives an empty string for a
            // missing key. In both cases the caller receives empty text and sets the command to 0.
            JSONObject jsonObject = new JSONObject(dataExtra);
            command = jsonObject.optString(StringDecoder.decode("").intern());
        } catch (JSONException e) {
            PushLogger.debug(e.getMessage());
        }
        return command;
    }
}
