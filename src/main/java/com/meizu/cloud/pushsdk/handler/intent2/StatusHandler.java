/*
 * Turns a status intent into a MessageRecord and acts on its status code. getStatusExtra reads
 * string, boolean, long and int extras, rebuilds a MessageV3 through MessageV3.parse, and wraps it
 * with a status code, a tag string and a retry count. onShowNotification logs the code and records
 * it through NotificationHelper.recordTag. onAfterHandle uploads the report matching that code.
 * Unlike the other two handlers, this one keeps no Context field and always uses getContext().
 */
package com.meizu.cloud.pushsdk.handler.intent2;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.intent.AbstractMessageHandler;
import com.meizu.cloud.pushsdk.handler.filter.MessageRecord;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.resource.NotificationHelper;
import com.meizu.cloud.pushsdk.util.LogUploader;

public class StatusHandler extends AbstractMessageHandler {
    public StatusHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getProcessorType() {
        // A fixed processor type, distinct from the values returned by the other handlers in this
        // package.
        return 32768;
    }

    @Override
    public void onShowNotification(Object message, NotificationCallback callback) {
        // The cast requires the object produced by parseMessage, which is always a MessageRecord
        // here.
        logAndNotify((MessageRecord) message, callback);
    }

    @Override
    public boolean isMatch(Intent intent) {
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        String action = intent.getAction();
        // Matching follows the same action-then-payload comparison against decoded constants, and
        // a null action returns false.
        if (StringDecoder.decode("").intern().equals(action)) {
            String payload = getPayload(intent);
            if (StringDecoder.decode("").intern().equals(payload)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAfterHandle(Object object) {
        // Uploading happens after handling, separately from the tag recording done in
        // onShowNotification.
        dispatchStatus((MessageRecord) object);
    }

    @Override
    public Object parseMessage(Intent intent) {
        return getStatusExtra(intent);
    }

    // Uploads the event that matches the record's code (-2, 0, -1 or 1); other codes are ignored
    public void dispatchStatus(MessageRecord messageRecord) {
        // The tag is decoded once per call and shared by whichever branch runs.
        final String TAG = StringDecoder.decode("").intern();
        // The code comes from an int extra that defaults to 0, so an intent without that extra
        // takes the 0 branch and still uploads through reportStatusZero.
        switch (messageRecord.getStatus()) {
            case -2:
                DebugLogger.e(TAG, StringDecoder.decode("").intern());
                // All four branches pass the same five message fields plus getDelayedReportMillis;
                // only the LogUploader method differs.
                LogUploader.reportStatusMinusTwo(getContext(), messageRecord.getMessage().getUploadDataPackageName(),
                        messageRecord.getMessage().getDeviceId(), messageRecord.getMessage().getTaskId(),
                        messageRecord.getMessage().getSeqId(), messageRecord.getMessage().getPushTimestamp(),
                        messageRecord.getMessage().getDelayedReportMillis());
                break;
            case 0:
                DebugLogger.e(TAG, StringDecoder.decode("").intern());
                LogUploader.reportStatusZero(getContext(), messageRecord.getMessage().getUploadDataPackageName(),
                        messageRecord.getMessage().getDeviceId(), messageRecord.getMessage().getTaskId(),
                        messageRecord.getMessage().getSeqId(), messageRecord.getMessage().getPushTimestamp(),
                        messageRecord.getMessage().getDelayedReportMillis());
                break;
            case -1:
                DebugLogger.e(TAG, StringDecoder.decode("").intern());
                LogUploader.reportStatusMinusOne(getContext(), messageRecord.getMessage().getUploadDataPackageName(),
                        messageRecord.getMessage().getDeviceId(), messageRecord.getMessage().getTaskId(),
                        messageRecord.getMessage().getSeqId(), messageRecord.getMessage().getPushTimestamp(),
                        messageRecord.getMessage().getDelayedReportMillis());
                break;
            case 1:
                DebugLogger.e(TAG, StringDecoder.decode("").intern());
                LogUploader.reportStatusOne(getContext(), messageRecord.getMessage().getUploadDataPackageName(),
                        messageRecord.getMessage().getDeviceId(), messageRecord.getMessage().getTaskId(),
                        messageRecord.getMessage().getSeqId(), messageRecord.getMessage().getPushTimestamp(),
                        messageRecord.getMessage().getDelayedReportMillis());
                break;
            // Codes outside -2 to 1 (for example 2) produce no log and no upload.
            default:
                break;
        }
    }

    public void logAndNotify(MessageRecord messageRecord, NotificationCallback callback) {
        // The int status is appended as text, so a code of -1 yields the decoded prefix followed
        // by "-1".
        String msgRecord = StringDecoder.decode("").intern() + messageRecord.getStatus();
        DebugLogger.e(StringDecoder.decode("").intern(), msgRecord);
        // Records the raw status code against the message's upload package name; no code is
        // filtered out here, unlike dispatchStatus.
        NotificationHelper.recordTag(getContext(), messageRecord.getMessage().getUploadDataPackageName(), messageRecord.getStatus());
    }

    public MessageRecord getStatusExtra(Intent intent) {
        // Absent string extras come back null. They are passed to MessageV3.parse unchanged and
        // show up as the text "null" in the log line.
        String packageName = intent.getStringExtra(StringDecoder.decode("").intern());
        String appId = intent.getStringExtra(StringDecoder.decode("").intern());
        String messageId = intent.getStringExtra(StringDecoder.decode("").intern());
        String title = intent.getStringExtra(StringDecoder.decode("").intern());
        String content = intent.getStringExtra(StringDecoder.decode("").intern());
        String selfDefineContentString = intent.getStringExtra(StringDecoder.decode("").intern());
        // An absent notified flag defaults to false, and an absent delay defaults to 0.
        boolean isNotified = intent.getBooleanExtra(StringDecoder.decode("").intern(), false);
        long delayedTime = intent.getLongExtra(StringDecoder.decode("").intern(), 0);
        String log = StringDecoder.decode("").intern() + appId + StringDecoder.decode("").intern() + messageId +
                StringDecoder.decode("").intern() + title +
                StringDecoder.decode("").intern() + packageName;
        DebugLogger.i(StringDecoder.decode("").intern(), log);
        // The receiving app's own package name goes first, separate from the package name read
        // from the intent.
        MessageV3 messageV3 = MessageV3.parse(getContext().getPackageName(), packageName, content, title, appId, messageId, selfDefineContentString, isNotified, delayedTime);
        MessageRecord messageRecord = new MessageRecord(messageV3);
        // The string extra becomes the tag and the int extra becomes the status. They are read
        // independently, so either can be present without the other.
        String status = intent.getStringExtra(StringDecoder.decode("").intern());
        int statusCode = intent.getIntExtra(StringDecoder.decode("").intern(), 0);
        // The retry count defaults to 0 when the extra is missing.
        int playRetryCount = intent.getIntExtra(StringDecoder.decode("").intern(), 0);
        messageRecord.setStatus(statusCode);
        messageRecord.setTag(status);
        messageRecord.setRetryCount(playRetryCount);
        return messageRecord;
    }
}
