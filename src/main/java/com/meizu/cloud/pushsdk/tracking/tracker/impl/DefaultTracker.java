/*
 * Takes each tracking event off the caller's thread. A fixed pool adds the tracker's namespace,
 * app id and, when there is one, the subject's facts. It then turns the map to text, logs it at
 * VERBOSE and hands it to the emitter, Base64-encoded when the builder asked for that.
 */
package com.meizu.cloud.pushsdk.tracking.tracker.impl;

import android.util.Base64;

import com.meizu.cloud.pushsdk.tracking.payload.ParamMap;
import com.meizu.cloud.pushsdk.tracking.tracker.Tracker;
import com.meizu.cloud.pushsdk.tracking.utils.LogLevel;
import com.meizu.cloud.pushsdk.tracking.utils.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fills in and hands on the events on its own threads; the event text is Base64 when the builder says so.
 */
public class DefaultTracker extends Tracker {
    private static final String TAG = "DefaultTracker";
    private final ExecutorService executor;

    public DefaultTracker(Builder builder) {
        super(builder);
        // The pool size comes from the builder through Tracker, and tasks beyond it wait in the
        // pool's queue.
        executor = Executors.newFixedThreadPool(threadCount);
    }

    @Override
    public void track(final ParamMap event) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The caller's map is changed here on a pool thread, after track has returned.
                event.add("namespace", namespace);
                event.add("appId", appId);
                if (subject != null) {
                    event.add("subject", subject.getFacts());
                }
                String data = event.toString();
                if (level == LogLevel.VERBOSE) {
                    Logger.log(TAG, "event %s", new Object[] {data});
                }
                // NO_WRAP keeps the Base64 text on one line.
                emitter.add(base64 ? Base64.encodeToString(data.getBytes(), Base64.NO_WRAP) : data);
            }
        });
    }
}
