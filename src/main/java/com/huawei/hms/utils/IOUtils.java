/*
 * Closes a resource, ignoring null and any IOException from close. Runtime exceptions from close
 * still reach the caller.
 */
package com.huawei.hms.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {
    private IOUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do on a failed close
        }
    }
}
