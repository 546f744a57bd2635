package com.bumptech.glide.load.resource.bitmap;

import java.io.BufferedInputStream;
import java.io.InputStream;

import unnamed.DecodeOptions;

// A buffered stream (with mark and reset) whose buffer comes from the array pool and goes back to it on release.
public class RecyclableBufferedInputStream extends BufferedInputStream {
    private static final int BUFFER_SIZE = 64 * 1024;
    private final DecodeOptions arrayPool;

    public RecyclableBufferedInputStream(InputStream in, DecodeOptions arrayPool) {
        super(in, 1);
        this.arrayPool = arrayPool;
        this.buf = arrayPool.get(BUFFER_SIZE);
    }

    // Gives the buffer back to the pool; the stream can't be read after this.
    public synchronized void e() {
        if (buf != null) {
            arrayPool.put(buf);
            buf = null;
        }
    }
}
