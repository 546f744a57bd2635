/*
 * Carries one tag result from a command handler to the app's PushCallback as a Runnable. It reads
 * the handler's pushCallback and context only when run, not when built. SingleResultTask extends
 * it and reuses these same fields for alias results.
 */
package com.vivo.push.command2;

import java.util.List;

/** Hands the tags of a tag result to the app's callback. */
class ListResultTask implements Runnable {
    final CommandHandler handler;
    final int code;
    final List<String> items;
    final List<String> failed;
    final String requestId;

    ListResultTask(CommandHandler handler, int code, List<String> items, List<String> failed, String requestId) {
        this.handler = handler;
        this.code = code;
        this.items = items;
        this.failed = failed;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        handler.pushCallback.onTagsResult(handler.context, code, items, failed, requestId);
    }
}
