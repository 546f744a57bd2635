package com.vivo.push.command2;

import java.util.List;

/** Hands the alias of a tag result to the app's callback. */
final class SingleResultTask extends ListResultTask {
    SingleResultTask(CommandHandler handler, int code, List<String> items, List<String> failed, String requestId) {
        super(handler, code, items, failed, requestId);
    }

    @Override
    public void run() {
        handler.pushCallback.onAliasResult(handler.context, code, items, failed, requestId);
    }
}
