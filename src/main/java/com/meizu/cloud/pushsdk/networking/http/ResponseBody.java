package com.meizu.cloud.pushsdk.networking.http;

import java.io.InputStream;

/**
 * The body of an HTTP response, read as a stream.
 */
public class ResponseBody {
    private final InputStream source;

    ResponseBody(InputStream source) {
        this.source = source;
    }

    public InputStream source() {
        return source;
    }
}
