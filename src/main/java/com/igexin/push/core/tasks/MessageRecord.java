package com.igexin.push.core.tasks;

// A message shown through the push activity: its id and its notification key.
public final class MessageRecord {

    private final long id;
    private final String key;

    public MessageRecord(long id, String key) {
        this.id = id;
        this.key = key;
    }

    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }
}
