/*
 * Buffers writes to the socket stream; bytes leave only on flush or a full buffer.
 */
package com.igexin.net.session;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

// The socket's buffered output.
public final class OutputChannel {

    public final BufferedOutputStream stream;

    public OutputChannel(OutputStream out) {
        this.stream = new BufferedOutputStream(out);
    }
}
