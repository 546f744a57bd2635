/*
 * Bundles the request that was sent with the reply's status code, headers and body, as
 * interceptors and callers read them.
 */
package com.getui.gtc.base.http;

import java.util.Map;

// An HTTP response: its status, headers and body.
public final class Response {
    public final Request request;
    public final int code;
    public final Map<String, String> headers;
    private final ResponseBody body;

    public Response(Request request, int code, Map<String, String> headers, ResponseBody body) {
        this.request = request;
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    public ResponseBody body() {
        return body;
    }

    /**
     * Header names match ignoring case, and the first matching entry in the map's iteration order
     * wins; null means no entry matched.
     */
    public String header(String name) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }
}
