/*
 * Wraps a LogBuffer that the nested Builder configures: build gives a fresh buffer the path
 * template and enabled flag, and each Logger method hands its call to that buffer.
 */
package com.igexin.base.api;

import com.igexin.base.store.LogBuffer;

// A file logger: its lines go to a LogBuffer, which writes them encrypted to the file at its path.
public final class Logger {

    private final LogBuffer buffer;

    private Logger(LogBuffer buffer) {
        this.buffer = buffer;
    }

    public void enableLog(boolean enabled) {
        buffer.enableLog(enabled);
    }

    public void flush() {
        // Only resets the buffer's last flush time to zero; this call writes nothing itself.
        buffer.lastFlushTime = 0L;
    }

    public void log(String line) {
        buffer.log(line);
    }

    public static final class Builder {
        private String path;
        private boolean enabled;

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder enableLog(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Logger build() {
            LogBuffer buffer = new LogBuffer();
            // The path is stored as given as the buffer's template, so a null path stays null.
            buffer.pathTemplate = path;
            buffer.enableLog(enabled);
            return new Logger(buffer);
        }
    }
}
