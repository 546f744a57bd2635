/*
 * Handles the arrival of a push message: a matching intent is turned into a MessageV3, which is
 * then passed to the next handler as an arrived MzPushMessage. Unlike the click handler, it
 * launches nothing and reports nothing.
 */
package com.meizu.cloud.pushsdk.handler.intent2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.intent.AbstractMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

public class ReceiverMessageHandler extends AbstractMessageHandler
{
    public ReceiverMessageHandler(Context context, HandlerCallback callback)
    {
        super(context, callback);
    }

    @Override
    public int getProcessorType()
    {
        // A fixed type identifier for this handler; ClickMessageHandler returns 64.
        return 131072;
    }

    public void handleMessage(MessageV3 message, NotificationCallback callback)
    {
        // Does nothing when there is no next handler or the message is null, for example when
        // getMessage found neither extra.
        if (getNextHandler() != null && message != null)
        {
            getNextHandler().onNotificationArrived(getContext(), MzPushMessage.fromMessageV3(message));
        }
    }

    @Override
    public void onShowNotification(Object message, NotificationCallback callback)
    {
        handleMessage((MessageV3)message, callback);
    }

    @Override
    public boolean isMatch(Intent intent)
    {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        // Matches only when the action and the getPayload value both equal their expected
        // constants.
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
    public Object parseMessage(Intent intent)
    {
        return getMessage(intent);
    }

    public MessageV3 getMessage(Intent intent)
    {
        // The string form is preferred. When it is null or empty, the parcelable extra is returned
        // as is and may be null, since there is no serialized MPushMessage fallback here.
        String messageText = intent.getStringExtra(StringDecoder._se_v1("").intern());
        if (!TextUtils.isEmpty(messageText))
        {
            return MessageParser.parse(messageText);
        }
        return (MessageV3)intent.getParcelableExtra(StringDecoder._se_v1("").intern());
    }
}
