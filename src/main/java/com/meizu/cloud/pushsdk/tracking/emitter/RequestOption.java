package com.meizu.cloud.pushsdk.tracking.emitter;

/**
 * How an emitter sends its events; the value is the number of events sent in one request.
 */
public enum RequestOption {
    DEFAULT(1);

    private final int value;

    RequestOption(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
