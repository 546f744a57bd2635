/*
 * Packet of type 9 carrying a sequence id and up to three strings; decode fills the fields from
 * bytes and encode writes them back in the same layout, each string behind an unsigned one-byte
 * length.
 */
package com.igexin.push.c.c;

import android.text.TextUtils;

import com.igexin.push.packet.Command;

import apkmanager.stringen.v1.StringDecoder;

public final class SessionPacket extends Command {
    public static final int TYPE = 9;
    public long seq;
    public String session = "";
    public String host = "";
    public String extra = "";

    /**
     * Decodes with the charset name the decoder call yields; any exception, including a range past
     * the array's end, gives an empty string.
     */
    private static String readString(byte[] array, int offset, int length) {
        try {
            return new String(array, offset, length, StringDecoder._se_v1("").intern());
        } catch (Exception ignored) {
            return "";
        }
    }

    public SessionPacket() {
        this.type = TYPE;
    }

    // Layout: 8-byte id, then session, host and extra, each prefixed by a one-byte length
    @Override
    public final void decode(byte[] array) {
        seq = com.igexin.base.core.util.ByteUtils.readLong(array, 0);
        // The offset starts past the session length byte, so an empty session leaves it at 9, and
        // a buffer of 8 bytes or fewer skips every string. Example: id, 3, "abc", 2, "h1", 0 gives
        // session "abc", host "h1" read at offset 13, and an empty extra. Strings absent from the
        // bytes keep their prior values.
        int offset = 9;
        if (array.length > 8) {
            int sessionLen = array[8] & 0xFF;
            if (sessionLen > 0) {
                this.session = readString(array, 9, sessionLen);
                offset = 9 + sessionLen;
            }
        }
        if (array.length > offset) {
            int hostLen = array[offset++] & 0xFF;
            if (hostLen > 0) {
                this.host = readString(array, offset, hostLen);
                offset += hostLen;
            }
        }
        if (array.length > offset) {
            int extraLen = array[offset++] & 0xFF;
            if (extraLen > 0) {
                this.extra = readString(array, offset, extraLen);
            }
        }
    }

    // host and extra are only written when both are set
    @Override
    public final byte[] encode() {
        byte[] result;
        boolean hasHostAndExtra = !TextUtils.isEmpty(host) && !TextUtils.isEmpty(extra);
        if (hasHostAndExtra) {
            byte[] sessionBytes = this.session.getBytes();
            byte[] hostBytes = host.getBytes();
            byte[] extraBytes = extra.getBytes();
            // Example: session "ab", host "h" and extra "x" give 8+1+2+1+1+1+1 = 15 bytes, with
            // the length bytes at 8, 11 and 13.
            result = new byte[8 + 1 + sessionBytes.length + 1 + hostBytes.length + 1 + extraBytes.length];
            com.igexin.base.core.util.ByteUtils.writeLong(this.seq, result, 0);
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
            // Without both host and extra, only the id, the session length and the session bytes
            // are written, 9 plus the session length in all.
            byte[] sessionBytes = this.session.getBytes();
            result = new byte[8 + 1 + sessionBytes.length];
            com.igexin.base.core.util.ByteUtils.writeLong(this.seq, result, 0);
            int offset = 8 + 1;
            result[8] = (byte) sessionBytes.length;
            System.arraycopy(sessionBytes, 0, result, offset, sessionBytes.length);
        }
        return result;
    }
}
