package com.getui.gtc.base.http;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An HTTP client over HttpURLConnection with a list of interceptors. A request without a method
 * is a POST when it has a body, else a GET.
 */
public final class GtHttpClient {

    private static final int TIMEOUT_MILLIS = 30000;

    final List<Interceptor> interceptors;

    private GtHttpClient(Builder builder) {
        this.interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
    }

    public Call newCall(Request request) {
        return new Call(this, request);
    }

    Response send(Request request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            String method = request.method;
            if (TextUtils.isEmpty(method)) {
                method = request.body != null ? "POST" : "GET";
            }
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (request.body != null) {
                if (request.body.contentType != null && !TextUtils.isEmpty(request.body.contentType.toString())) {
                    connection.setRequestProperty("Content-Type", request.body.contentType.toString());
                }
                connection.setDoOutput(true);
                try (OutputStream os = connection.getOutputStream()) {
                    os.write(request.body.content);
                }
            }
            int code = connection.getResponseCode();
            InputStream is = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new Response(request, code, is == null ? new byte[0] : readAll(is));
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        try (InputStream in = is) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    public static final class Builder {

        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public GtHttpClient build() {
            return new GtHttpClient(this);
        }
    }
}
