package com.igexin.base.util;

import java.io.Closeable;

public final class IOUtils {

    private IOUtils() {
    }

    // Closes a stream or channel, ignoring null and any error on closing.
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }
}
