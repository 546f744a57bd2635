/*
 * Builds one process-wide instance lazily from the application context. Building it initializes
 * the log manager, creates the notification displayer and fills a fixed list of eighteen intent
 * handlers that share one PushCallback. handleIntent tries the handlers in list order, so when two
 * would both match, the earlier one wins and the later never sees the intent. Inserting a handler
 * near the front can therefore take intents from those after it. PushMessageReceiver passes each
 * broadcast intent here.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.IntentHandler;
import com.meizu.cloud.pushsdk.handler.intent.BooleanResultHandler;
import com.meizu.cloud.pushsdk.handler.intent.NotificationMessageHandler;
import com.meizu.cloud.pushsdk.handler.intent.RegistrationHandler;
import com.meizu.cloud.pushsdk.handler.intent.ThroughMessageHandler;
import com.meizu.cloud.pushsdk.handler.intent2.AdHandler;
import com.meizu.cloud.pushsdk.handler.intent2.ClickMessageHandler;
import com.meizu.cloud.pushsdk.handler.intent2.NotificationCancelHandler;
import com.meizu.cloud.pushsdk.handler.intent2.ReceiverMessageHandler;
import com.meizu.cloud.pushsdk.handler.intent2.ReportHandler;
import com.meizu.cloud.pushsdk.handler.intent2.StatusHandler;
import com.meizu.cloud.pushsdk.handler.message.status.PushSwitchHandler;
import com.meizu.cloud.pushsdk.handler.message.status.RegisterHandler;
import com.meizu.cloud.pushsdk.handler.message.status.StringMessageHandler;
import com.meizu.cloud.pushsdk.handler.message.status.SubAliasHandler;
import com.meizu.cloud.pushsdk.handler.message.status.SubTagsHandler;
import com.meizu.cloud.pushsdk.handler.message.status.UnRegisterHandler;
import com.meizu.cloud.pushsdk.handler.notification.NotificationDisplayer;
import com.meizu.cloud.pushsdk.handler.report.ArrivedReportHandler;
import com.meizu.cloud.pushsdk.handler.report.ClickReportHandler;
import com.meizu.cloud.pushsdk.logging.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the push intent handlers, in the order of their kinds, with the app's callback behind them, and the
 * notification displayer; hands each push intent to the first handler that matches it.
 */
public class PushManager2 {
    private static final String TAG = "PushManager2";
    /**
     * Set once under the class lock in getInstance and never cleared.
     */
    private static PushManager2 instance;

    private final NotificationDisplayer notificationDisplayer;
    private final List<IntentHandler> handlers = new ArrayList<IntentHandler>();

    private PushManager2(Context context) {
        // Only the application context is kept, so a receiver's short-lived context is not held by
        // the singleton.
        Context appContext = context.getApplicationContext();
        // Runs before the displayer and handlers are created, so logging is set up by the time any
        // of them runs.
        LogManager.getInstance().initialize(appContext);
        notificationDisplayer = new NotificationDisplayer(appContext);
        // One shared callback, so every handler's result ends up in the same push_callback
        // preferences.
        HandlerCallback callback = new PushCallback();
        // in the order of their kinds (getProcessorType)
        handlers.add(new NotificationMessageHandler(appContext, callback));
        handlers.add(new ThroughMessageHandler(appContext, callback));
        handlers.add(new RegistrationHandler(appContext, callback));
        handlers.add(new BooleanResultHandler(appContext, callback));
        handlers.add(new ClickMessageHandler(appContext, callback));
        handlers.add(new ReportHandler(appContext, callback));
        handlers.add(new PushSwitchHandler(appContext, callback));
        handlers.add(new RegisterHandler(appContext, callback));
        handlers.add(new UnRegisterHandler(appContext, callback));
        handlers.add(new SubTagsHandler(appContext, callback));
        handlers.add(new SubAliasHandler(appContext, callback));
        handlers.add(new ClickReportHandler(appContext, callback));
        handlers.add(new StringMessageHandler(appContext, callback));
        handlers.add(new StatusHandler(appContext, callback));
        handlers.add(new ReceiverMessageHandler(appContext, callback));
        handlers.add(new NotificationCancelHandler(appContext, callback));
        handlers.add(new ArrivedReportHandler(appContext, callback));
        handlers.add(new AdHandler(appContext, callback));
    }

    /**
     * Synchronized so racing first calls build only one instance; the context passed on later
     * calls is ignored.
     */
    public static synchronized PushManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager2(context);
        }
        return instance;
    }

    public NotificationDisplayer getNotificationDisplayer() {
        return notificationDisplayer;
    }

    /** Hands the intent to the first handler that matches it; false when none does. */
    public boolean handleIntent(Intent intent) {
        // With eighteen handlers, an intent that none matches costs eighteen isMatch calls before
        // false is returned.
        for (IntentHandler handler : handlers) {
            if (handler.isMatch(intent)) {
                // Logged before handling, so the chosen handler is recorded even if its
                // handleIntent throws.
                DebugLogger.i(TAG, "intent " + intent + " to " + handler.getClass().getSimpleName());
                handler.handleIntent(intent);
                // The handler's own boolean result is dropped; any match counts as handled.
                return true;
            }
        }
        return false;
    }
}
