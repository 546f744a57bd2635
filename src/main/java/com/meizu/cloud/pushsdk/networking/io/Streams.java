/*
 * Wraps an InputStream so that its remaining bytes can be read into one array.
 */
package com.meizu.cloud.pushsdk.networking.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream to its end.
 */
public class Streams {
    private final InputStream source;

    private Streams(InputStream source) {
        this.source = source;
    }

    public static Streams buffer(InputStream source) {
        return new Streams(source);
    }

    public byte[] readByteArray() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // Reads in 4096-byte chunks until the end of the stream. The stream is left open for its
        // owner to close, and an empty stream gives an empty array.
        while ((read = source.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
