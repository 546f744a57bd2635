/*
 * Holds one process-wide pool of byte buffers. HTTP reads borrow a buffer through obtain and
 * return it through recycle, and a lock on the queue lets several threads share the pool.
 */
package com.huawei.updatesdk.network;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.framework.base.log.common.impl.Logger2;

import java.util.ArrayDeque;
import java.util.Queue;

// Reuses 64 KiB read buffers, keeping at most 32 of them.
public final class BufferPool
{
    private static final BufferPool INSTANCE;
    private final Queue<byte[]> buffers;
    
    static {
        INSTANCE = new BufferPool();
    }
    
    private BufferPool() {
        this.buffers = new ArrayDeque<byte[]>(0);
    }
    
    public static BufferPool getInstance() {
        return BufferPool.INSTANCE;
    }
    
    public void recycle(final byte[] array) {
        // Arrays of any other length are dropped, so the pool holds only full 65536-byte buffers.
        if (array.length == 65536) {
            synchronized (this.buffers) {
                if (this.buffers.size() < 32 && !this.buffers.offer(array)) {
                    Logger2.logMessage(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                }
            }
        }
    }
    
    public byte[] obtain() {
        byte[] buffer;
        synchronized (this.buffers) {
            buffer = this.buffers.poll();
        }
        // An empty pool gives a freshly allocated 65536-byte array, so callers always get a
        // buffer.
        return buffer == null ? new byte[65536] : buffer;
    }
}
