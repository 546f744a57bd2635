/*
 * Wraps a socket or other InputStream in a BufferedInputStream and reads bytes from it. readFully
 * keeps reading until the whole array is filled, and throws IOException if a read returns no data
 * first.
 */
package com.igexin.net.session;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public final class InputChannel {
    private final BufferedInputStream stream;

    public InputChannel(InputStream inputStream) {
        this.stream = new BufferedInputStream(inputStream);
    }

    private InputChannel(Socket socket) throws IOException {
        this.stream = new BufferedInputStream(socket.getInputStream());
    }

    private int readByte() throws IOException {
        return this.stream.read();
    }

    /**
     * Loops until i2 bytes are stored from offset i. At end of stream it returns that read's -1 or
     * 0; otherwise it returns the size of the last chunk, not the total.
     */
    private int readInto(byte[] bArr, int i, int i2) throws IOException {
        int i3 = 0;
        int i4 = 0;
        while (i3 < i2) {
            i4 = this.stream.read(bArr, i + i3, i2 - i3);
            if (i4 <= 0) {
                return i4;
            }
            i3 += i4;
        }
        return i4;
    }

    private int readSome(byte[] bArr) throws IOException {
        return this.stream.read(bArr);
    }

    private void close() throws IOException {
        this.stream.close();
    }

    /**
     * Example: a 10-byte array filled by reads of 6 then 4 returns 4, the last chunk's size. An
     * empty array skips the loop and returns 0.
     */
    public final int readFully(byte[] bArr) throws IOException {
        int length = bArr.length;
        int i = 0;
        int i2 = 0;
        while (i < length) {
            i2 = this.stream.read(bArr, i, length - i);
            if (i2 <= 0) {
                throw new IOException(StringDecoder._se_v1("").intern());
            }
            i += i2;
        }
        return i2;
    }
}
