/*
 * Holds user-visible log text until an IUserLoggerInterface is available, then forwards it. Before
 * a logger is set, log and append store each message plus a separator in a StringBuffer capped
 * near 5120 characters. Once setLogger installs a logger, flush or the next log call drains the
 * buffer by splitting it on that separator, and later log calls send messages straight through
 * with a prefix.
 */
package com.igexin.log.user;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.sdk.IUserLoggerInterface;

public final class LogBuffer implements LogSink {
    public static final String EMPTY_STRING = "";
    private final StringBuffer buffer = new StringBuffer();
    private IUserLoggerInterface logger;

    private void flushBuffer() {
        if (this.buffer.length() > 0) {
            String obj = this.buffer.toString();
            String separator = StringDecoder._se_v1("").intern();
            boolean contains = obj.contains(separator);
            String prefix = StringDecoder._se_v1("").intern();
            // When the separator is present each piece is sent as its own line; String.split drops
            // trailing empty strings, so the separator after the last message adds no blank entry.
            if (contains) {
                for (String str2 : this.buffer.toString().split(separator)) {
                    IUserLoggerInterface userLogger = this.logger;
                    if (userLogger != null) {
                        userLogger.log(prefix.concat(String.valueOf(str2)));
                    }
                }
            } else {
                this.logger.log(new StringBuilder(prefix).append(this.buffer.toString()).toString());
            }
            // Cleared after forwarding so the same messages are not sent twice.
            this.buffer.setLength(0);
        }
    }

    @Override
    public final void flush() {
        if (this.logger != null) {
            flushBuffer();
        }
    }

    @Override
    public final void log(String str) {
        if (this.logger != null) {
            flushBuffer();
            IUserLoggerInterface iUserLoggerInterface = this.logger;
            String valueOf = String.valueOf(str);
            iUserLoggerInterface.log(StringDecoder._se_v1("").intern().concat(valueOf));
            return;
        }
        // No logger yet: keep the message until one is set
        int length = this.buffer.length() + str.length();
        String separator = StringDecoder._se_v1("").intern();
        // Example: with 5000 characters buffered, a 100-character message gives 5100 and is
        // stored, while a 200-character one gives 5200 and is not.
        if (length < 5120) {
            this.buffer.append(str).append(separator);
            return;
        }
        // Once over the limit, a marker is added only when the buffer holds 4986 to 5120
        // characters; with 100 buffered and a 6000-character message, nothing is stored.
        if (this.buffer.length() <= 5120 && this.buffer.length() + 135 > 5120) {
            this.buffer.append(StringDecoder._se_v1("").intern()).append(separator);
        }
    }

    @Override
    public final void setLogger(IUserLoggerInterface iUserLoggerInterface) {
        // A null argument is ignored, so this cannot clear an installed logger.
        if (iUserLoggerInterface != null) {
            this.logger = iUserLoggerInterface;
        }
    }

    @Override
    public final void append(String str) {
        // Buffers even when a logger is set; the text waits for the next flush or log call.
        int length = this.buffer.length() + str.length();
        String separator = StringDecoder._se_v1("").intern();
        if (length < 5120) {
            this.buffer.append(str).append(separator);
            return;
        }
        // Buffer full: add a marker when it is close to the limit
        if (this.buffer.length() <= 5120 && this.buffer.length() + 135 > 5120) {
            this.buffer.append(StringDecoder._se_v1("").intern()).append(separator);
        }
    }
}
