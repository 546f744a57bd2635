/*
 * Collects a request's URL, method, body, headers, crypt interceptor and tag in a Builder, and
 * fixes the method when build() runs. newBuilder() copies a request's fields back into a fresh
 * Builder. An interceptor can then derive a changed request, with extra headers or a new body,
 * while the original's fields stay as they were.
 */
package com.getui.gtc.base.http;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

// An HTTP request. Without a method name it is a POST when it has a body, else a GET; its own crypt
// interceptor runs after the client's interceptors.
public final class Request {
    public final String url;
    public final String method;
    public final RequestBody body;
    public final Map<String, String> headers;
    public final Interceptor cryptInterceptor;
    public final String tag;

    private Request(Builder builder) {
        url = builder.url;
        // An empty or null method is resolved here: a builder with a body gives "POST" and one
        // without gives "GET". An explicit method is kept even if it does not match the body.
        method = TextUtils.isEmpty(builder.method) ? (builder.body != null ? "POST" : "GET") : builder.method;
        body = builder.body;
        // The request keeps the builder's own header map, not a copy, so headers added to that
        // builder after build() also show up in this request.
        headers = builder.headers;
        cryptInterceptor = builder.cryptInterceptor;
        tag = builder.tag;
    }

    public Builder newBuilder() {
        Builder builder = new Builder().url(url).method(method).body(body).cryptInterceptor(cryptInterceptor).tag(tag);
        // Headers are copied entry by entry into the new builder's own map, so headers added to
        // the copy do not reach this request.
        builder.headers.putAll(headers);
        return builder;
    }

    public static final class Builder {
        private String url;
        private String method;
        private RequestBody body;
        /**
         * Headers keep the order in which they were first set; setting the same name again
         * replaces its value without moving it.
         */
        private final Map<String, String> headers = new LinkedHashMap<>();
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

        public Builder header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder cryptInterceptor(Interceptor interceptor) {
            this.cryptInterceptor = interceptor;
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
