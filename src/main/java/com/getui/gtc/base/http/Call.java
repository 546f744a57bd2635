/*
 * Runs one request through an interceptor chain that ends in HttpURLConnection. execute builds the
 * list (client interceptors, then the request's crypt interceptor) and starts a RealChain at index
 * 0; each proceed makes the chain for the next index, and past the last one send makes the real
 * request and reads the whole body into memory.
 */
package com.getui.gtc.base.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// One request through the client's interceptors, the request's crypt interceptor, then the network.
public final class Call {
    private final GtHttpClient client;
    private final Request request;

    Call(GtHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    public Response execute() throws IOException {
        // A fresh copy each time: the client's list is unmodifiable, so adding to it would throw.
        // Put last, the crypt interceptor sees the request after every other interceptor and the
        // response before them.
        List<Interceptor> chain = new ArrayList<>(client.interceptors);
        if (request.cryptInterceptor != null) {
            chain.add(request.cryptInterceptor);
        }
        return new RealChain(chain, 0, request).proceed(request);
    }

    private final class RealChain implements Interceptor.Chain {
        private final List<Interceptor> interceptors;
        private final int index;
        private final Request request;

        RealChain(List<Interceptor> interceptors, int index, Request request) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response proceed(Request next) throws IOException {
            if (index < interceptors.size()) {
                // Example with two client interceptors and a crypt one: chain 0 calls the first
                // with chain 1, and so on up to chain 3, whose proceed calls send. The request
                // passed on may be one the interceptor changed.
                return interceptors.get(index).intercept(new RealChain(interceptors, index + 1, next));
            }
            return send(next);
        }
    }

    private Response send(Request request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            // 20000 ms each for connecting and for reading.
            connection.setConnectTimeout(client.timeoutMillis);
            connection.setReadTimeout(client.timeoutMillis);
            connection.setRequestMethod(request.method);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.body != null) {
                connection.setDoOutput(true);
                // Set after the request's own headers, so it overrides a Content-Type given there.
                if (request.body.contentType != null) {
                    connection.setRequestProperty("Content-Type", request.body.contentType.toString());
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.body.content);
                }
            }
            int code = connection.getResponseCode();
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The null key is the status line; only the first value of each header is kept.
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            // A code of 400 or more reads the error stream, which may be null; the body is then
            // empty.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream input = in) {
                    byte[] buffer = new byte[8192];
                    for (int read; (read = input.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, read);
                    }
                }
            }
            return new Response(request, code, headers, new ResponseBody(bytes.toByteArray()));
        } finally {
            // Runs only after the body is fully copied, so the Response needs no open connection.
            connection.disconnect();
        }
    }
}
