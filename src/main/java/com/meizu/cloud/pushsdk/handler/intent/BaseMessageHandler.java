/*
 * Adapts the untyped hooks of AbstractMessageHandler to MessageV3. Each method that takes an
 * Object casts it and forwards to a typed method for subclasses to override, and most of these do
 * nothing here. Showing runs deliver, handle and then show, in that order. After handling, arrival
 * is reported before the message report. The notification displayer comes from the PushManager2
 * instance for the handler's context, and the action type is the message state.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.PushManager2;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

/**
 * The handlers of notification messages ({@link MessageV3}): they show them with the app's notification
 * displayer, and their typed steps (deliver, show, report, state) are called from the base class's.
 */
public abstract class BaseMessageHandler extends AbstractMessageHandler {

    public BaseMessageHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public NotificationCallback buildNotification(Object message) {
        return PushManager2.getInstance(getContext()).getNotificationDisplayer();
    }

    @Override
    public int getActionType(Object message) {
        // The action type is the message state, so while resolveMessageState keeps its default
        // every message gets 0.
        return getMessageState(message);
    }

    @Override
    public void onShowNotification(Object message, NotificationCallback notificationCallback) {
        // This cast, like those in the other forwarders, throws ClassCastException when the
        // message is not a MessageV3.
        deliverMessage(message);
        handleMessage((MessageV3) message, notificationCallback);
        showNotification((MessageV3) message, notificationCallback);
    }

    @Override
    public void onAfterHandle(Object message) {
        reportArrived(message);
        reportMessage(message);
    }

    public Object getMessage(Intent intent) {
        return parseMessage(intent);
    }

    public MessageV3 buildMessage(Intent intent) {
        return null;
    }

    public int getMessageState(Object message) {
        return resolveMessageState((MessageV3) message);
    }

    public int resolveMessageState(MessageV3 message) {
        // Subclasses override this to choose the state; the default state is 0.
        return 0;
    }

    public void deliverMessage(Object message) {
        onDeliverMessage((MessageV3) message);
    }

    public void onDeliverMessage(MessageV3 message) {
    }

    public void handleMessage(MessageV3 message, NotificationCallback notificationCallback) {
    }

    public void showNotification(MessageV3 message, NotificationCallback notificationCallback) {
    }

    /** After a notification is shown: its arrival is reported. */
    public void afterNotificationShown(MessageV3 message) {
        reportArrived(message);
    }

    public void reportArrived(Object message) {
        // Arrival is reported both from onAfterHandle and from afterNotificationShown, and both
        // paths go through this method.
        reportArrivedMessage((MessageV3) message);
    }

    public void reportClicked(Object message) {
        reportClickedMessage((MessageV3) message);
    }

    public void reportArrivedMessage(MessageV3 message) {
    }

    public void reportClickedMessage(MessageV3 message) {
    }

    public void reportMessage(Object message) {
        onReportMessage((MessageV3) message);
    }

    public void onReportMessage(MessageV3 message) {
    }
}
