package com.igexin.push.c.c;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

public final class p extends c {
    public static final int a = 9;
    public long b;
    public String c = "";
    public String d = "";
    public String e = "";

    private static String a(byte[] array, int offset, int length) {
        try {
            return new String(array, offset, length, StringDecoder._se_v1("").intern());
        } catch (Exception ignored) {
            return "";
        }
    }

    public p() {
        this.type = 9;
    }

    // Layout: 8-byte id, then c, d and e, each prefixed by a one-byte length
    @Override
    public final void a(byte[] array) {
        b = com.igexin.base.core.util.ByteUtils.readLong(array, 0);
        int offset = 9;
        if (array.length > 8) {
            int sessionLen = array[8] & 0xFF;
            if (sessionLen > 0) {
                this.c = a(array, 9, sessionLen);
                offset = 9 + sessionLen;
            }
        }
        if (array.length > offset) {
            int hostLen = array[offset++] & 0xFF;
            if (hostLen > 0) {
                this.d = a(array, offset, hostLen);
                offset += hostLen;
            }
        }
        if (array.length > offset) {
            int extraLen = array[offset++] & 0xFF;
            if (extraLen > 0) {
                this.e = a(array, offset, extraLen);
            }
        }
    }

    // d and e are only written when both are set
    @Override
    public final byte[] b() {
        byte[] result;
        boolean hasHostAndExtra = !TextUtils.isEmpty(d) && !TextUtils.isEmpty(e);
        if (hasHostAndExtra) {
            byte[] sessionBytes = this.c.getBytes();
            byte[] hostBytes = d.getBytes();
            byte[] extraBytes = e.getBytes();
            result = new byte[8 + 1 + sessionBytes.length + 1 + hostBytes.length + 1 + extraBytes.length];
            com.igexin.base.core.util.ByteUtils.writeLong(this.b, result, 0);
            int offset = 8 + 1;
            result[8] = (byte) sessionBytes.length;
            System.arraycopy(sessionBytes, 0, result, offset, sessionBytes.length);
            offset += sessionBytes.length;
            int hostOffset = offset + 1;
            result[offset] = (byte) hostBytes.length;
            System.arraycopy(hostBytes, 0, result, hostOffset, hostBytes.length);
            int extraLengthIndex = hostOffset + hostBytes.length;
            int extraOffset = extraLengthIndex + 1;
            result[extraLengthIndex] = (byte) extraBytes.length;
            System.arraycopy(extraBytes, 0, result, extraOffset, extraBytes.length);
        } else {
            byte[] sessionBytes = this.c.getBytes();
            result = new byte[8 + 1 + sessionBytes.length];
            com.igexin.base.core.util.ByteUtils.writeLong(this.b, result, 0);
            int offset = 8 + 1;
            result[8] = (byte) sessionBytes.length;
            System.arraycopy(sessionBytes, 0, result, offset, sessionBytes.length);
        }
        return result;
    }
}
