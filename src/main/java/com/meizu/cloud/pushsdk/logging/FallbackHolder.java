package com.meizu.cloud.pushsdk.logging;

import apkmanager.stringen.v1.H2a8295d5;

/**
 * Holds a required fallback instance; the primary instance is returned instead when it is set.
 */
public class FallbackHolder<T> {
    private T primary;
    private T fallback;

    public FallbackHolder(T fallback) {
        if (fallback == null) {
            throw new RuntimeException(H2a8295d5._se_v1("").intern());
        }
        this.fallback = fallback;
    }

    public T get() {
        if (this.primary != null) {
            return this.primary;
        } else {
            return this.fallback;
        }
    }
}
