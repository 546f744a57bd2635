package com.getui.gtc.base.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The status and body bytes of a response.
 */
public final class Response {

    public final Request request;
    public final int code;
    private final Body body;

    public Response(Request request, int code, byte[] body) {
        this.request = request;
        this.code = code;
        this.body = body == null ? null : new Body(body);
    }

    public Body body() {
        return body;
    }

    public static final class Body {

        private final byte[] bytes;

        Body(byte[] bytes) {
            this.bytes = bytes;
        }

        public byte[] bytes() {
            return bytes;
        }

        public String string() {
            return new String(bytes, StandardCharsets.UTF_8);
        }

        /**
         * Writes the body into the file.
         */
        public void file(File target) throws IOException {
            try (OutputStream os = new FileOutputStream(target)) {
                os.write(bytes);
            }
        }
    }
}
