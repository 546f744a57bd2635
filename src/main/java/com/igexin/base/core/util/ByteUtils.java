package com.igexin.base.core.util;

// Big-endian reads and writes of numbers in byte arrays, and array copies.
public final class ByteUtils {

    private ByteUtils() {
    }

    // Copies len bytes and returns the count copied.
    public static int copy(byte[] src, int srcPos, byte[] dst, int dstPos, int len) {
        System.arraycopy(src, srcPos, dst, dstPos, len);
        return len;
    }

    public static int putInt(int value, byte[] buf, int offset) {
        buf[offset] = (byte) (value >>> 24);
        buf[offset + 1] = (byte) (value >>> 16);
        buf[offset + 2] = (byte) (value >>> 8);
        buf[offset + 3] = (byte) value;
        return 4;
    }

    public static int putShort(short value, byte[] buf, int offset) {
        buf[offset] = (byte) (value >>> 8);
        buf[offset + 1] = (byte) value;
        return 2;
    }
}
