package com.igexin.base.core.util;

import android.util.Base64;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Big-endian reads and writes of numbers in byte arrays (writes return the count written), array
// copies, varints, Base64 and address splitting.
public final class ByteUtils {

    private static final Pattern ADDRESS = Pattern.compile("^([^:/]*)://([^:/]+):(\\d+)/?$");

    private ByteUtils() {
    }

    // Copies len bytes and returns the count copied.
    public static int copyBytes(byte[] src, int srcPos, byte[] dst, int dstPos, int len) {
        System.arraycopy(src, srcPos, dst, dstPos, len);
        return len;
    }

    public static int writeInt(int value, byte[] buf, int offset) {
        buf[offset] = (byte) (value >>> 24);
        buf[offset + 1] = (byte) (value >>> 16);
        buf[offset + 2] = (byte) (value >>> 8);
        buf[offset + 3] = (byte) value;
        return 4;
    }

    public static int writeShort(int value, byte[] buf, int offset) {
        buf[offset] = (byte) (value >>> 8);
        buf[offset + 1] = (byte) value;
        return 2;
    }

    public static int writeLong(long value, byte[] buf, int offset) {
        for (int i = 0; i < 8; i++) {
            buf[offset + i] = (byte) (value >>> (56 - 8 * i));
        }
        return 8;
    }

    public static int readShort(byte[] buf, int offset) {
        return ((buf[offset] & 0xff) << 8) | (buf[offset + 1] & 0xff);
    }

    public static int readInt(byte[] buf, int offset) {
        return ((buf[offset] & 0xff) << 24) | ((buf[offset + 1] & 0xff) << 16)
                | ((buf[offset + 2] & 0xff) << 8) | (buf[offset + 3] & 0xff);
    }

    public static long readLong(byte[] buf, int offset) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (buf[offset + i] & 0xff);
        }
        return value;
    }

    public static byte[] intToBytes(int value) {
        byte[] out = new byte[4];
        writeInt(value, out, 0);
        return out;
    }

    // Base-128, high group first, each but the last with its top bit set.
    public static byte[] encodeVarint(int value) {
        int groups = 1;
        for (int v = value >>> 7; v != 0; v >>>= 7) {
            groups++;
        }
        byte[] out = new byte[groups];
        for (int i = groups - 1; i >= 0; i--) {
            out[i] = (byte) ((value & 0x7f) | (i == groups - 1 ? 0 : 0x80));
            value >>>= 7;
        }
        return out;
    }

    // Base64 without line breaks.
    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    // "scheme://host:port" as {scheme, host, port}; anything else is a host of its own at port 0,
    // which no connect reaches.
    public static String[] split(String address) {
        Matcher m = ADDRESS.matcher(address == null ? "" : address);
        if (!m.matches()) {
            return new String[] {"", address == null ? "" : address, "0"};
        }
        return new String[] {m.group(1), m.group(2), m.group(3)};
    }
}
