/*
 * Base for trackers. It holds the emitter that sends events, the namespace and app id, a log
 * level, a base64 flag, a thread count of at least 1 and a replaceable Subject. Subclasses
 * implement track, and the base class reuses the emitter's flush when the network returns. A
 * Builder collects the settings: the emitter, namespace and app id must be given to its
 * constructor, and the rest have defaults.
 */
package com.meizu.cloud.pushsdk.tracking.tracker;

import android.content.Context;

import com.meizu.cloud.pushsdk.tracking.emitter.Emitter;
import com.meizu.cloud.pushsdk.tracking.payload.ParamMap;
import com.meizu.cloud.pushsdk.tracking.utils.LogLevel;

/**
 * Tracks the push client's events: each gets the tracker's name, the app and the subject's facts, and goes to
 * the emitter.
 */
public abstract class Tracker {
    protected final Emitter emitter;
    protected final String namespace;
    protected final String appId;
    protected final LogLevel level;
    protected final boolean base64;
    protected final int threadCount;
    /**
     * Not final, so setSubject can swap it after construction; it is null when the builder was
     * given none.
     */
    protected Subject subject;

    protected Tracker(Builder builder) {
        emitter = builder.emitter;
        namespace = builder.namespace;
        appId = builder.appId;
        level = builder.level;
        base64 = builder.base64;
        // A thread count below 1 becomes 1, so 0 or -3 both give 1.
        threadCount = Math.max(1, builder.threadCount);
        subject = builder.subject;
    }

    public abstract void track(ParamMap event);

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    /** The network is back: what could not be sent goes now. */
    public void onNetworkAvailable() {
        // Only asks the emitter to send what it still keeps; with DefaultEmitter that work runs on
        // the emitter's own sender thread.
        emitter.flush();
    }

    public static class Builder {
        private final Emitter emitter;
        private final String namespace;
        private final String appId;
        /**
         * The defaults are logging off, base64 on, one thread and no subject, each replaced only
         * by its matching builder method.
         */
        private LogLevel level = LogLevel.OFF;
        private boolean base64 = true;
        private int threadCount = 1;
        private Subject subject;

        /** For a tracker of the given kind. */
        public Builder(Emitter emitter, String namespace, String appId, Context context,
                Class<? extends Tracker> trackerClass) {
            this.emitter = emitter;
            this.namespace = namespace;
            this.appId = appId;
        }

        public Builder level(LogLevel level) {
            this.level = level;
            return this;
        }

        public Builder base64(boolean base64) {
            this.base64 = base64;
            return this;
        }

        public Builder subject(Subject subject) {
            this.subject = subject;
            return this;
        }

        public Builder threadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }
    }
}
