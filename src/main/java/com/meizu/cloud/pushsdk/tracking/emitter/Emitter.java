package com.meizu.cloud.pushsdk.tracking.emitter;

import android.content.Context;

import com.meizu.cloud.pushsdk.networking.http.HttpCallback;

/**
 * Sends tracked events to the tracking host, keeping those not sent yet.
 */
public abstract class Emitter {
    protected final String host;
    protected final HttpCallback httpCallback;
    protected final SecurityInspector securityInspector;
    protected final int version;
    protected final int optionValue;
    protected final int retryCount;

    protected Emitter(Builder builder) {
        host = builder.host;
        httpCallback = builder.httpCallback;
        securityInspector = builder.securityInspector;
        version = builder.version;
        optionValue = Math.max(1, builder.optionValue);
        retryCount = builder.retryCount;
    }

    /** Keeps the event and sends what is kept. */
    public abstract void add(String event);

    /** Sends the events kept. */
    public abstract void flush();

    public static class Builder {
        private final String host;
        private HttpCallback httpCallback;
        private SecurityInspector securityInspector;
        private int version;
        private int optionValue = RequestOption.DEFAULT.getValue();
        private int retryCount;

        /** For an emitter of the given kind sending to the host. */
        public Builder(String host, Context context, Class<? extends Emitter> emitterClass) {
            this.host = host;
        }

        public Builder httpCallback(HttpCallback httpCallback) {
            this.httpCallback = httpCallback;
            return this;
        }

        public Builder securityInspector(SecurityInspector securityInspector) {
            this.securityInspector = securityInspector;
            return this;
        }

        public Builder version(int version) {
            this.version = version;
            return this;
        }

        /** Sends as many events in a request as the option's value. */
        public Builder option(RequestOption option) {
            this.optionValue = option.getValue();
            return this;
        }

        public Builder optionValue(int optionValue) {
            this.optionValue = optionValue;
            return this;
        }

        public Builder retryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }
    }
}
