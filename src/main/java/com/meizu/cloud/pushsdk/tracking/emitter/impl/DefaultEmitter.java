/*
 * Queues events in memory and sends them in batches on one dedicated thread. add appends under the
 * list's lock and schedules a send. send copies up to optionValue events from the head and posts
 * them as a JSON array together with the version, retrying up to retryCount extra times. It
 * reports the last response to the callback, and on success removes the batch and calls itself
 * again until the list is empty or a request fails. Events that fail stay queued for the next
 * flush.
 */
package com.meizu.cloud.pushsdk.tracking.emitter.impl;

import com.meizu.cloud.pushsdk.executor.ThreadFactoryBuilder;
import com.meizu.cloud.pushsdk.networking.ConnectionFactory;
import com.meizu.cloud.pushsdk.networking.http.PushResponse;
import com.meizu.cloud.pushsdk.tracking.emitter.Emitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

/**
 * Posts the kept events to the host on its own thread, as many in a request as the option's value says, each
 * request tried again up to the retry count; events stay kept until a request for them succeeds.
 */
public class DefaultEmitter extends Emitter {
    private final List<String> events = new ArrayList<String>();
    /**
     * A single thread means sends never overlap, and only send removes events, so the head removed
     * after a success is exactly the batch that was copied.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(
            new ThreadFactoryBuilder().setNameFormat("push-tracking-%d").build());

    public DefaultEmitter(Builder builder) {
        super(builder);
    }

    @Override
    public void add(String event) {
        synchronized (events) {
            events.add(event);
        }
        flush();
    }

    @Override
    public void flush() {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                send();
            }
        });
    }

    private void send() {
        List<String> batch;
        synchronized (events) {
            // Copying under the lock lets add keep appending while the request is in flight. For
            // example, 5 kept events with optionValue 2 give a batch of the first 2.
            batch = new ArrayList<String>(events.subList(0, Math.min(optionValue, events.size())));
        }
        // With nothing to send, or a host the inspector does not allow, the events remain queued.
        if (batch.isEmpty() || (securityInspector != null && !securityInspector.isAllowed(host))) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", String.valueOf(version));
        params.put("data", new JSONArray(batch).toString());
        PushResponse<String> response = null;
        // retryCount 0 gives one attempt, and retryCount 2 gives up to three; the loop stops at
        // the first success.
        for (int attempt = 0; attempt <= retryCount; attempt++) {
            response = ConnectionFactory.post(host).addParams(params).build().execute();
            if (response.isSuccess()) {
                break;
            }
        }
        if (httpCallback != null) {
            httpCallback.onResponse(response);
        }
        if (response.isSuccess()) {
            synchronized (events) {
                // Only the sent batch is removed; events added in the meantime sit right behind
                // it.
                events.subList(0, batch.size()).clear();
            }
            // Calling send again drains the queue one batch at a time. A failure stops the chain
            // and leaves the rest for the next flush or add.
            send();
        }
    }
}
