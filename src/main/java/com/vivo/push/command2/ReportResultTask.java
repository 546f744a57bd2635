/*
 * Wraps a click on a notification as a Runnable, so the handler's PushCallback hears of it later;
 * the callback and context are read from the handler only when the task runs.
 */
package com.vivo.push.command2;

import com.vivo.push.model.UPSNotificationMessage;

/** Tells the app's callback that its notification was clicked. */
final class ReportResultTask implements Runnable {
    private final CommandHandler handler;
    private final UPSNotificationMessage message;

    ReportResultTask(CommandHandler handler, UPSNotificationMessage message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void run() {
        handler.pushCallback.onNotificationMessageClicked(handler.context, message);
    }
}
