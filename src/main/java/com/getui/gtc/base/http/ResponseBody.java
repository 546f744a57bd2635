/*
 * Holds a response's bytes and hands them out as the raw array, as a UTF-8 string, or written to a
 * file.
 */
package com.getui.gtc.base.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

// The bytes of a response.
public final class ResponseBody {
    private final byte[] bytes;

    public ResponseBody(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] bytes() {
        return bytes;
    }

    public String string() {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    // Writes the bytes into the file (its folders are made).
    public void file(File target) throws IOException {
        // A bare file name has no parent, so no folders are made. The result of mkdirs is not
        // checked: a folder that could not be made surfaces as an IOException when the stream is
        // opened.
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(target)) {
            out.write(bytes);
        }
    }
}
