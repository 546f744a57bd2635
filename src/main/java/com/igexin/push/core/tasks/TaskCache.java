/*
 * Holds MessageRecord objects in a lazily created singleton map keyed by record id, so that a
 * record can be looked up by id later and removed. launchTask stores the record first and then
 * starts PushActivity from the application context, passing the id as an intent extra. Methods
 * that take a record ignore null.
 */
package com.igexin.push.core.tasks;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.sdk.PushActivity;

import java.util.HashMap;
import java.util.Map;

public final class TaskCache {
    private static TaskCache instance;
    /**
     * A later record with the same id replaces the earlier one.
     */
    private Map<Long, MessageRecord> tasks = new HashMap<>();

    private TaskCache() {
    }

    private void launchTask(MessageRecord messageRecord) {
        if (messageRecord != null) {
            this.tasks.put(messageRecord.getId(), messageRecord);
            Intent intent = new Intent(PushConfig.appContext, PushActivity.class);
            intent.putExtra(StringDecoder._se_v1("").intern(), messageRecord.getId());
            intent.setFlags(268435456);
            PushConfig.appContext.startActivity(intent);
        }
    }

    private void discardTask(MessageRecord messageRecord) {
        if (messageRecord != null) {
            removeTask(messageRecord);
        }
    }

    private void putTask(MessageRecord messageRecord) {
        if (messageRecord != null) {
            this.tasks.put(messageRecord.getId(), messageRecord);
        }
    }

    public static TaskCache getInstance() {
        if (instance == null) {
            instance = new TaskCache();
        }
        return instance;
    }

    /**
     * Returns null for an unknown id.
     */
    public final MessageRecord getTask(Long id) {
        return this.tasks.get(id);
    }

    public final void removeTask(MessageRecord messageRecord) {
        if (messageRecord != null) {
            this.tasks.remove(messageRecord.getId());
        }
    }
}
