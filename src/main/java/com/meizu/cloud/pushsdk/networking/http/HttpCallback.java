package com.meizu.cloud.pushsdk.networking.http;

/**
 * Told of each request's outcome.
 */
public interface HttpCallback {
    void onResponse(PushResponse<String> response);
}
