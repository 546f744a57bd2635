package com.meizu.cloud.pushsdk.networking.http;

import java.io.InputStream;

/**
 * An HTTP response: its status code and its body.
 */
public class Response {
    private final int code;
    private final ResponseBody body;

    public Response(int code, InputStream body) {
        this.code = code;
        this.body = body == null ? null : new ResponseBody(body);
    }

    public int code() {
        return code;
    }

    public ResponseBody body() {
        return body;
    }
}
