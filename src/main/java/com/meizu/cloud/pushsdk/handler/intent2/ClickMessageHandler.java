/*
 * Handles a click on a push notification: it turns a matching intent into a MessageV3, opens what
 * the message points to, tells the next handler and reports the click. getMessage first tries a
 * string extra through MessageParser, then a parcelable extra, then a serialized MPushMessage.
 * dispatchMessage then launches the message, notifies the next handler, reports the click and
 * reports the advertisement, in that order. buildIntent picks the target by click type: 0 launches
 * the app, 1 opens a named activity, 2 opens a web URL, and any other type opens nothing.
 */
package com.meizu.cloud.pushsdk.handler.intent2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.intent.AbstractMessageHandler;
import com.meizu.cloud.pushsdk.handler.filter.ReportData;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.AdStatistics;
import com.meizu.cloud.pushsdk.util.LogUploader;

import java.util.Map;

public class ClickMessageHandler extends AbstractMessageHandler
{
    /**
     * The same context handed to the base class; within this class it is read only by
     * dispatchMessage for reportAdvertisement.
     */
    private Context context;

    public ClickMessageHandler(Context context, HandlerCallback callback)
    {
        super(context, callback);
        this.context = context;
    }

    private Intent buildIntent(Context context, MessageV3 message)
    {
        // The URI package name wins. The upload-data package name is used only when the URI
        // package name is null or empty.
        String packageName = message.getUriPackageName();
        if (TextUtils.isEmpty(packageName))
        {
            packageName = message.getUploadDataPackageName();
        }
        String logMessage = StringDecoder._se_v1("").intern() + packageName;
        String tag = StringDecoder._se_v1("").intern();
        DebugLogger.i(tag, logMessage);
        int clickType = message.getClickType();
        String separator = StringDecoder._se_v1("").intern();
        Intent intent;
        if (clickType == 0)
        {
            // Type 0: the app's launch intent. This is null when the package has no launcher
            // activity or is not installed, and then no extras are added and null is returned.
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null && message.getParamsMap() != null)
            {
                for (Map.Entry entry : message.getParamsMap().entrySet())
                {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern() + (String)entry.getKey() + separator + (String)entry.getValue());
                    // Entries whose key or value is null or empty are logged but not added as
                    // extras; type 1 below copies extras under the same rule.
                    if ((!TextUtils.isEmpty((CharSequence)entry.getKey())) && (!TextUtils.isEmpty((CharSequence)entry.getValue())))
                    {
                        String value = (String)entry.getValue();
                        intent.putExtra((String)entry.getKey(), value);
                    }
                }
            }
        }
        else if (1 == message.getClickType())
        {
            // Type 1: an explicit intent for the message's activity class in that package. The
            // class name is set even when the params map is null.
            intent = new Intent();
            if (message.getParamsMap() != null)
            {
                for (Map.Entry entry : message.getParamsMap().entrySet())
                {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern() + (String)entry.getKey() + separator + (String)entry.getValue());
                    if ((!TextUtils.isEmpty((CharSequence)entry.getKey())) && (!TextUtils.isEmpty((CharSequence)entry.getValue())))
                    {
                        String value = (String)entry.getValue();
                        intent.putExtra((String)entry.getKey(), value);
                    }
                }
            }
            intent.setClassName(packageName, message.getActivity());
            DebugLogger.i(tag, intent.toUri(1));
        }
        else if (2 == message.getClickType())
        {
            // Type 2: the web URL becomes the intent's data. When a URI package is given the
            // intent is limited to that package; otherwise any matching app may handle it.
            Uri uri = Uri.parse(message.getWebUrl());
            intent = new Intent(StringDecoder._se_v1("").intern(), uri);
            String uriPackageName = message.getUriPackageName();
            if (!TextUtils.isEmpty(uriPackageName))
            {
                intent.setPackage(uriPackageName);
                DebugLogger.i(tag, StringDecoder._se_v1("").intern() + uriPackageName);
            }
        }
        else
        {
            // Type 3 only logs. Every type other than 0, 1 or 2, including negatives, leaves the
            // intent null, so nothing is launched.
            if (3 == message.getClickType())
            {
                DebugLogger.i(tag, StringDecoder._se_v1("").intern());
            }
            intent = null;
        }
        // Only a built intent gets the report extra. Its params come from a ReportData whose app
        // id is set to the message's task id.
        if (intent != null)
        {
            String params = ReportData.newBuilder().withAppId(message.getTaskId()).build().toParams();
            intent.putExtra(StringDecoder._se_v1("").intern(), params);
        }
        return intent;
    }

    private MessageV3 parseFromString(String messageText)
    {
        return MessageParser.parse(messageText);
    }

    private void launchMessage(MessageV3 message)
    {
        // State is saved before the intent is built, so it is recorded even when nothing is
        // launched.
        AdStatistics.saveState(getContext(), 0, message.getPackageName());
        Intent intent = buildIntent(getContext(), message);
        if (intent != null)
        {
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, needed to start an activity from a
            // context that may not be an Activity. Launch failures such as a missing activity are
            // logged and swallowed, so dispatchMessage carries on.
            intent.addFlags(268435456);
            try
            {
                getContext().startActivity(intent);
            }
            catch (Exception e)
            {
                String errorMessage = StringDecoder._se_v1("").intern() + e.getMessage();
                DebugLogger.e(StringDecoder._se_v1("").intern(), errorMessage);
            }
        }
    }

    // Falls back to the serialized MPushMessage when no parcelable message is present
    private MessageV3 parseFromIntent(Intent intent)
    {
        String fallbackLog = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        String messageKey = StringDecoder._se_v1("").intern();
        MessageV3 message;
        try
        {
            try
            {
                // A null result or an Exception while reading the parcelable both fall through to
                // the serializable path below.
                message = (MessageV3)intent.getParcelableExtra(messageKey);
                if (message != null)
                {
                    return message;
                }
            }
            catch (Exception e)
            {
                DebugLogger.e(tag, StringDecoder._se_v1("").intern());
            }
        }
        catch (Throwable e)
        {
            DebugLogger.e(tag, fallbackLog);
            MPushMessage pushMessage = (MPushMessage)intent.getSerializableExtra(messageKey);
            MessageV3.parse(getTargetPackage(intent), getAppId(intent), pushMessage.getTaskId(), pushMessage);
            throw e;
        }
        DebugLogger.e(tag, fallbackLog);
        MPushMessage pushMessage = (MPushMessage)intent.getSerializableExtra(messageKey);
        // The serialized message is converted using the intent's target package, its app id and
        // the message's own task id.
        message = MessageV3.parse(getTargetPackage(intent), getAppId(intent), pushMessage.getTaskId(), pushMessage);
        return message;
    }

    @Override
    public int getProcessorType()
    {
        return 64;
    }

    /**
     * A null message is ignored. The next handler hears about the click only when both title and
     * content are non-empty. onBeforeHandle then uploads the click event, and reportAdvertisement
     * runs last.
     */
    public void dispatchMessage(MessageV3 message, NotificationCallback callback)
    {
        if (message == null)
        {
            return;
        }
        launchMessage(message);
        if (!TextUtils.isEmpty(message.getTitle()) && !TextUtils.isEmpty(message.getContent()) && getNextHandler() != null)
        {
            getNextHandler().onNotificationClicked(getContext(), MzPushMessage.fromMessageV3(message));
        }
        onBeforeHandle(message);
        reportAdvertisement(this.context, message);
    }

    @Override
    public void onShowNotification(Object message, NotificationCallback callback)
    {
        dispatchMessage((MessageV3)message, callback);
    }

    @Override
    public boolean isMatch(Intent intent)
    {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        // True only when the action and the value from getPayload both equal their expected
        // constants; every other intent is rejected.
        if (StringDecoder._se_v1("").intern().equals(action))
        {
            String payload = getPayload(intent);
            if (StringDecoder._se_v1("").intern().equals(payload))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldProcess(Object message, String name)
    {
        return isMessageValid((MessageV3)message, name);
    }

    @Override
    public void onBeforeHandle(Object message)
    {
        reportMessage((MessageV3)message);
    }

    public boolean isMessageValid(MessageV3 message, String name)
    {
        return processMessage(message, name);
    }

    @Override
    public Object parseMessage(Intent intent)
    {
        return getMessage(intent);
    }

    public void reportMessage(MessageV3 message)
    {
        String deviceId = message.getDeviceId();
        // When the message has no device id, getAppId is called with a null intent instead.
        if (TextUtils.isEmpty(deviceId))
            deviceId = getAppId((Intent)null);
        LogUploader.uploadClickEvent(getContext(), message.getUploadDataPackageName(), deviceId, message.getTaskId(), message.getSeqId(), message.getPushTimestamp());
    }

    public MessageV3 getMessage(Intent intent)
    {
        DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // A non-empty string extra takes priority over both the parcelable and the serialized
        // forms.
        String messageText = intent.getStringExtra(StringDecoder._se_v1("").intern());
        if (!TextUtils.isEmpty(messageText))
        {
            return parseFromString(messageText);
        }
        return parseFromIntent(intent);
    }
}
