/*
 * Holds service intents waiting to be retried and sends them when a particular broadcast arrives.
 * The constructor registers a receiver on the application context; enqueue adds intents, replacing
 * an earlier one whose message names the same upload package. The receiver, or a direct call to
 * flushPending, drains the list through sendPending. Each drained intent goes to SerialExecutor,
 * where a task sleeps one second and then starts it as a service. Every intent except the last one
 * drained first has its sound, lights and vibration switched off, so only the newest one alerts.
 */
package com.meizu.cloud.pushsdk.handler.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.v1.H2a8295d5;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.executor.SerialExecutor;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RetryIntentQueue {

    /**
     * The application context is taken once in the constructor and used both to register the
     * receiver and to start services.
     */
    private Context appContext;
    /**
     * Created by the first enqueue and null until then, which sendPending treats as empty; list
     * order is send order.
     */
    private List<Intent> pendingIntents;
    // receiver whose broadcast triggers sending the pending intents
    private BroadcastReceiver receiver;

    public RetryIntentQueue(Context context) {
        appContext = context.getApplicationContext();
        registerReceiver();
    }

    /**
     * Static accessor that returns the same context the queue uses for registration and service
     * starts.
     */
    public static Context getAppContext(RetryIntentQueue retryIntentQueue) {
        return retryIntentQueue.appContext;
    }

    private void sendPending() {
        // A null or empty list means nothing has been queued since the last flush, so there is
        // nothing to send.
        if (pendingIntents == null || pendingIntents.size() == 0) return;
        // if only one intent present, send it with alert
        int size = pendingIntents.size();
        int idx = 0;
        for (Iterator<Intent> iterator = pendingIntents.iterator(); iterator.hasNext(); idx++) {
            Intent pendingIntent = iterator.next();
            // disable alerts for all but the last intent
            if (idx != size - 1) {
                disableNotifyAlerts(pendingIntent);
            }
            sendWithDelay(pendingIntent);
            // Removing through the iterator empties the list as it goes without a
            // ConcurrentModificationException; each intent is removed as soon as it is scheduled.
            iterator.remove();
        }
    }

    private void sendWithDelay(final Intent intent) {
        SerialExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String tag = H2a8295d5._se_v1("").intern();
                try {
                    // Each task waits one second before starting the service.
                    Thread.sleep(1000);
                    DebugLogger.d(tag, H2a8295d5._se_v1("").intern() + intent);
                    appContext.startService(intent);
                } catch (Exception e) {
                    // A failure is only logged; the intent was already removed from the list, so
                    // it is not tried again.
                    DebugLogger.e(tag, H2a8295d5._se_v1("").intern() + e.getMessage());
                }
            }
        });
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(H2a8295d5._se_v1("").intern());
        // The receiver object is created only once; the filter holds the single action it reacts
        // to.
        if (null == receiver) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // The action is checked again, ignoring case, before anything is flushed.
                    if (!H2a8295d5._se_v1("").intern().equalsIgnoreCase(action)) return;
                    flushPending(RetryIntentQueue.this);
                }
            };
        }
        appContext.registerReceiver(receiver, filter);
    }

    private void disableNotifyAlerts(Intent intent) {
        MessageV3 messageV3 = intent.getParcelableExtra(H2a8295d5._se_v1("").intern());
        // An intent without a MessageV3 extra is sent with its settings untouched.
        if (messageV3 == null) return;
        AdvanceSetting advanceSetting = messageV3.getAdvanceSetting();
        AdvanceSettingEx advanceSettingEx = messageV3.getAdvanceSettingEx();
        // Alerts are changed only when both setting objects exist; setSoundTitle(null) clears the
        // custom sound title as well.
        if (advanceSetting != null && advanceSettingEx != null) {
            advanceSettingEx.setSoundTitle(null);
            advanceSetting.getNotifyType().setSound(false);
            advanceSetting.getNotifyType().setLights(false);
            advanceSetting.getNotifyType().setVibrate(false);
        }
    }

    public void enqueue(Intent intent, String uploadDataPackageName) {
        if (intent == null
                || TextUtils.isEmpty(uploadDataPackageName)) {
            return;
        }
        if (pendingIntents != null) {
            // replace the first pending intent for the same upload package
            for (Iterator<Intent> iterator = pendingIntents.iterator(); iterator.hasNext(); ) {
                Intent value = iterator.next();
                MessageV3 messageV3 = value.getParcelableExtra(H2a8295d5._se_v1("").intern());
                if (messageV3 == null) continue;
                // Package names are compared ignoring case; messages with no upload package name
                // are never replaced.
                if (messageV3.getUploadDataPackageName() != null
                        && uploadDataPackageName.equalsIgnoreCase(messageV3.getUploadDataPackageName())) {
                    // The loop breaks right after the removal, so the iterator is not advanced
                    // over the changed list.
                    pendingIntents.remove(value);
                    break;
                }
            }
        } else {
            pendingIntents = new ArrayList<Intent>();
        }
        // The new intent always goes to the end. For example, with [A(pkgX), B(pkgY)], enqueueing
        // C(pkgX) gives [B, C], so C is sent last and keeps its alerts.
        pendingIntents.add(intent);
        DebugLogger.d(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern() + pendingIntents);
    }

    public static void flushPending(RetryIntentQueue retryIntentQueue) {
        // Static entry point used by the receiver to drain the queue.
        retryIntentQueue.sendPending();
    }
}
