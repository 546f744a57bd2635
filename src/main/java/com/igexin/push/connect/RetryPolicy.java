package com.igexin.push.connect;

// How long to wait before the next connect attempt.
public interface RetryPolicy {

    long getRetryInterval();
}
