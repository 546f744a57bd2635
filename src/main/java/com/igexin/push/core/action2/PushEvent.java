package com.igexin.push.core.action2;

// An upstream report kept until the server has it: id, JSON content, kind, time and retries.
public final class PushEvent {

    public long id;
    public String content;
    public byte type;
    public long time;
    public int retryCount;

    public PushEvent(long id, String content, byte type, long time) {
        this.id = id;
        this.content = content;
        this.type = type;
        this.time = time;
    }
}
