package com.igexin.sdk;

// The app's manifest lacks what the push client needs.
public class GetuiPushException extends Exception {

    public GetuiPushException(String message) {
        super(message);
    }
}
