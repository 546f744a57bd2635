/*
 * Holds one process-wide MessageIdCache, reached through a nested holder class whose static field
 * is set when that holder is first initialized. The instance keeps a list of message id strings
 * that callers can only read as a copy. A static block fills a four-slot string array when the
 * outer class loads.
 */
package com.vivo.push.cache;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;

public final class MessageIdCache {
    private static String[] keys = new String[4];
    private ArrayList<String> messageIds;

    private MessageIdCache() {
        this.messageIds = null;

        this.messageIds = new ArrayList<String>();
    }

    public MessageIdCache(byte unused) {
        this();
    }

    // Holds the lazily created singleton instance.
    public static final class InstanceHolder {
        private static MessageIdCache sInstance = new MessageIdCache((byte) 0);

        public static MessageIdCache getInstance() {
            return sInstance;
        }
    }


    public static MessageIdCache getInstance() {
        return InstanceHolder.getInstance();
    }

    public final ArrayList<String> getMessageIds() {
        // Each call returns a new list, so changes a caller makes to the result leave the held
        // list untouched.
        return new ArrayList<String>(this.messageIds);
    }

    public final boolean hasMessageIds() {
        // The null check guards the list reference; an empty list also counts as having no ids.
        return (this.messageIds != null) && (this.messageIds.size() != 0);
    }

    static {
        keys[0] = StringDecoder._se_v1("").intern();
        keys[1] = StringDecoder._se_v1("").intern();
        keys[2] = StringDecoder._se_v1("").intern();
        keys[3] = StringDecoder._se_v1("").intern();
    }
}
