/*
 * Null guards. checkNonNull rejects a bad argument with IllegalArgumentException, while
 * assertNonNull throws IllegalStateException and otherwise returns its input, so it can wrap an
 * expression.
 */
package com.huawei.hms.utils;

public class Checker {
    private Checker() {
    }

    public static void checkNonNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static <T> T assertNonNull(T object, String message) {
        if (object == null) {
            throw new IllegalStateException(message);
        }
        return object;
    }
}
