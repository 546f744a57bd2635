package com.getui.gtc.base.http;

/**
 * An HTTP request: address, method, body, an interceptor that encrypts it, and a tag for the log.
 */
public final class Request {

    public final String url;
    public final String method;
    public final RequestBody body;
    public final Interceptor cryptInterceptor;
    public final String tag;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.body = builder.body;
        this.cryptInterceptor = builder.cryptInterceptor;
        this.tag = builder.tag;
    }

    public Builder newBuilder() {
        return new Builder().url(url).method(method).body(body).cryptInterceptor(cryptInterceptor).tag(tag);
    }

    public static final class Builder {

        private String url;
        private String method;
        private RequestBody body;
        private Interceptor cryptInterceptor;
        private String tag;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder body(RequestBody body) {
            this.body = body;
            return this;
        }

        public Builder cryptInterceptor(Interceptor cryptInterceptor) {
            this.cryptInterceptor = cryptInterceptor;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
