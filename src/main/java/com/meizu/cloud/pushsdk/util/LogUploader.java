/*
 * Sends push-message reports through the tracking client. Each public method picks an event name
 * and passes its ids to report. report builds a parameter map and schedules the send on the shared
 * background executor. The send fetches the tracking client when it runs and calls track with the
 * map.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;

import com.meizu.cloud.pushsdk.support.concurrent.executor.BackgroundTaskRunner;
import com.meizu.cloud.pushsdk.tracking.HttpClientManager;
import com.meizu.cloud.pushsdk.tracking.payload.ParamMap;

import java.util.concurrent.TimeUnit;

/**
 * Reports what happened to a push message (arrived, clicked, cancelled, ...) to the tracking client; a delay
 * in milliseconds holds the report back that long.
 */
public class LogUploader {

    private static void report(final Context context, String event, String packageName, String deviceId,
            String taskId, String seqId, String pushTimestamp, long delayMillis) {
        // The map is built on the caller's thread and only read later on the executor thread,
        // after report has returned.
        final ParamMap params = new ParamMap();
        params.add("event", event);
        params.add("package", packageName);
        params.add("deviceId", deviceId);
        params.add("taskId", taskId);
        params.add("seqId", seqId);
        params.add("pushTimestamp", pushTimestamp);
        // The task holds the context until it runs, so with a delay an activity context stays
        // reachable that long; passing the application context avoids that.
        Runnable send = new Runnable() {
            @Override
            public void run() {
                // The client is looked up when the task runs, after the delay, not when report is
                // called.
                HttpClientManager.getInstanceAndRefresh(context, false).track(params);
            }
        };
        // Math.max turns a negative delay into 0, so -500 sends as soon as the executor can, while
        // 1500 waits one and a half seconds.
        BackgroundTaskRunner.getExecutor().schedule(send, Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
    }

    public static void reportDelayed(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp, long delayMillis) {
        // Reported as arrived and held back by delayMillis.
        report(context, "arrived", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void reportNow(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp, long delayMillis) {
        report(context, "clicked", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void reportEvent(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp, long delayMillis) {
        report(context, "event", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void uploadClickEvent(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp) {
        // Sends clicked at once, with no delay.
        report(context, "clicked", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void reportThrough(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp) {
        report(context, "through", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void reportMessageData(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp) {
        report(context, "message", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void reportAdInstall(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp) {
        report(context, "ad_install", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void reportNotificationCancel(Context context, String packageName, String deviceId,
            String taskId, String seqId, String pushTimestamp) {
        report(context, "cancelled", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void reportStatusMinusTwo(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp, long delayMillis) {
        // The four status reports differ only in the event name, status_ followed by -2, -1, 0 or
        // 1, and each waits delayMillis.
        report(context, "status_-2", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void reportStatusMinusOne(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp, long delayMillis) {
        report(context, "status_-1", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void reportStatusZero(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp, long delayMillis) {
        report(context, "status_0", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void reportStatusOne(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp, long delayMillis) {
        report(context, "status_1", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }
}
