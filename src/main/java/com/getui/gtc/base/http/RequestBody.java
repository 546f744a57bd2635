/*
 * Pairs a body's content type with its raw bytes. create() encodes a string as UTF-8, so for
 * non-ASCII text the byte count can exceed the character count.
 */
package com.getui.gtc.base.http;

import java.nio.charset.StandardCharsets;

// The bytes a request sends, with their content type.
public final class RequestBody {
    public final MediaType contentType;
    public final byte[] content;

    public RequestBody(MediaType contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    public static RequestBody create(MediaType contentType, String content) {
        return new RequestBody(contentType, content.getBytes(StandardCharsets.UTF_8));
    }
}
