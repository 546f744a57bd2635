package com.xiaomi.push;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

// File helpers of the stats cache.
public final class FileIoHelper {
    private FileIoHelper() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    // Makes the file (and its folders) when it is missing.
    public static void ensureFile(File file) throws IOException {
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            file.createNewFile();
        }
    }
}
