/*
 * Carries either a result or a NetworkError, and is made only through success and failed.
 */
package com.meizu.cloud.pushsdk.networking.http;

import com.meizu.cloud.pushsdk.networking.error.NetworkError;

/**
 * The outcome of a request: its result, or the error that stopped it.
 */
public class PushResponse<T> {
    private final T result;
    private final NetworkError error;

    private PushResponse(T result, NetworkError error) {
        this.result = result;
        this.error = error;
    }

    public static <T> PushResponse<T> success(T result) {
        return new PushResponse<T>(result, null);
    }

    public static <T> PushResponse<T> failed(NetworkError error) {
        return new PushResponse<T>(null, error);
    }

    public boolean isSuccess() {
        // Success means only that there is no error, so success(null) still counts as a success.
        return error == null;
    }

    public T getResult() {
        return result;
    }

    public NetworkError getError() {
        return error;
    }
}
