/*
 * Wraps a pass-through message as a Runnable, so the handler's PushCallback receives it when run;
 * the callback and context are looked up on the handler at that moment.
 */
package com.vivo.push.command2;

import com.vivo.push.model.UnvarnishedMessage;

/** Hands a pass-through message to the app's callback. */
final class UnvarnishedMessageTask implements Runnable {
    private final CommandHandler handler;
    private final UnvarnishedMessage message;

    UnvarnishedMessageTask(CommandHandler handler, UnvarnishedMessage message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void run() {
        handler.pushCallback.onTransmissionMessage(handler.context, message);
    }
}
