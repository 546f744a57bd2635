/*
 * Holds a routed topic message and converts it to and from a byte body. The layout is a 12-byte
 * fixed header, the topic, a varint-prefixed payload, a varint-prefixed extra block and an alias
 * with a one-byte length. The byte at index 2 carries the top-two-bit flags together with the
 * Command charset code, and that charset encodes and decodes every string. Payloads stay raw bytes
 * when the flags equal 192 and are strings otherwise. decode reads the fields back in the same
 * order with a running offset.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.ByteUtils;

public class RoutedContentPacket extends Command {
    public static final int TYPE_ROUTED_CONTENT = 26;
    private static final String TAG = "com.igexin.push.c.c.n";
    /**
     * This has no default, and encode calls getBytes on it. Left null, it raises the caught
     * exception and encode returns null.
     */
    public String alias;
    public String charset = StringDecoder._se_v1("").intern();
    public Object extra;
    public int flags;
    public int messageId;
    public Object payload;
    public long timestamp;
    public String topic;

    /**
     * Unlike the other packets here, extraFlags keeps its default of 0.
     */
    public RoutedContentPacket() {
        this.type = 26;
    }

    private boolean isRequest() {
        return this.flags == 64;
    }

    /**
     * True only when the whole flags value is 128.
     */
    public final boolean isReceipt() {
        return this.flags == 128;
    }

    private boolean isBinaryPayload() {
        return this.flags == 192;
    }

    private void markRequest() {
        this.flags = 64;
    }

    private void markReceipt() {
        this.flags = 128;
    }

    private void markBinaryPayload() {
        this.flags = 192;
    }

    /**
     * Throws IndexOutOfBoundsException when a declared length would run past the end of data.
     * decode lets it propagate.
     */
    private static void checkLength(byte[] data, int offset, int length) {
        if (length < 0 || offset < 0 || length > data.length - offset) {
            throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public final void clear() {
        this.topic = null;
        this.extra = null;
        this.payload = null;
        this.charset = null;
    }

    @Override
    public final byte[] encode() {
        byte[] packet = null;
        try {
            byte[] topicBytes = this.topic.getBytes(this.charset);
            byte[] aliasBytes = this.alias.getBytes(this.charset);
            byte[] payloadBytes;
            // A payload equal to "" is written as zero length. Otherwise it is cast by flags: a
            // byte[] for 192, or a String encoded with the charset.
            if (!"".equals(this.payload)) {
                if (this.flags == 192) {
                    payloadBytes = (byte[]) this.payload;
                } else {
                    payloadBytes = ((String) this.payload).getBytes(this.charset);
                }
            } else {
                payloadBytes = null;
            }
            byte[] extraBytes;
            if (this.extra != null) {
                extraBytes = (byte[]) this.extra;
            } else {
                extraBytes = null;
            }
            int payloadLength = payloadBytes == null ? 0 : payloadBytes.length;
            int extraLength = extraBytes == null ? 0 : extraBytes.length;
            byte[] payloadLengthBytes = ByteUtils.encodeVarint(payloadLength);
            byte[] extraLengthBytes = ByteUtils.encodeVarint(extraLength);
            // Here 13 is the 12 header bytes plus the alias length byte. A 2-byte topic, a 3-byte
            // payload, no extra, an empty alias and one-byte varints give 2+13+1+3+1 = 20 bytes.
            packet = new byte[topicBytes.length + 13 + payloadLengthBytes.length + payloadLength
                    + extraLengthBytes.length + extraLength + aliasBytes.length];
            ByteUtils.writeShort(this.messageId, packet, 0);
            // Flags fill bits 6–7 and the charset code bits 0–5. For example, flags 128 with code
            // 2 gives 0x82.
            packet[2] = (byte) (this.flags | toTypeCode(this.charset));
            ByteUtils.writeLong(this.timestamp, packet, 3);
            packet[11] = (byte) topicBytes.length;
            int offset = ByteUtils.copyBytes(topicBytes, 0, packet, 12, topicBytes.length) + 12;
            offset += ByteUtils.copyBytes(payloadLengthBytes, 0, packet, offset, payloadLengthBytes.length);
            if (payloadLength > 0) {
                offset += ByteUtils.copyBytes(payloadBytes, 0, packet, offset, payloadLength);
            }
            offset += ByteUtils.copyBytes(extraLengthBytes, 0, packet, offset, extraLengthBytes.length);
            if (extraLength > 0) {
                offset += ByteUtils.copyBytes(extraBytes, 0, packet, offset, extraLength);
            }
            packet[offset] = (byte) aliasBytes.length;
            offset++;
            ByteUtils.copyBytes(aliasBytes, 0, packet, offset, aliasBytes.length);
        } catch (Exception unused) {
        }
        // Returns null if anything above threw. No extraFlags bit is set for large results here.
        return packet;
    }

    @Override
    public final void decode(byte[] data) {
        this.messageId = ByteUtils.readShort(data, 0);
        // The low six bits of this byte are left for typeToName to choose the charset.
        this.flags = data[2] & 0xc0;
        this.charset = typeToName(data[2]);
        this.timestamp = ByteUtils.readLong(data, 3);
        int topicLength = data[11] & 0xff;
        try {
            this.topic = new String(data, 12, topicLength, this.charset);
        } catch (Exception unused) {
            // A topic that cannot be decoded becomes "", and parsing continues from the declared
            // length.
            this.topic = "";
        }
        int offset = topicLength + 12;
        // payload length, big-endian base-128 varint
        int shifted = 0;
        int payloadLength;
        while (true) {
            // Trace: 0x81 then 0x05 gives 1, shifted to 128 because the top bit is set, then 128|5
            // = 133.
            payloadLength = shifted | data[offset] & 0x7f;
            if ((data[offset] & 0x80) == 0) {
                break;
            }
            shifted = payloadLength << 7;
            offset++;
        }
        // Moves past the final length byte, whose top bit is clear.
        offset++;
        checkLength(data, offset, payloadLength);
        if (payloadLength > 0) {
            // With flags 192 the payload is copied raw. Otherwise it is a charset-decoded string,
            // and a failure leaves payload unchanged.
            if (this.flags == 192) {
                byte[] payloadBytes = new byte[payloadLength];
                this.payload = payloadBytes;
                System.arraycopy(data, offset, payloadBytes, 0, payloadLength);
            } else {
                try {
                    this.payload = new String(data, offset, payloadLength, this.charset);
                } catch (Exception unused2) {
                }
            }
        }
        offset += payloadLength;
        // extra length, big-endian base-128 varint
        shifted = 0;
        int extraLength;
        while (true) {
            extraLength = shifted | data[offset] & 0x7f;
            if ((data[offset] & 0x80) == 0) {
                break;
            }
            shifted = extraLength << 7;
            offset++;
        }
        offset++;
        // The extra length is checked against the remaining bytes before copying, like the payload
        // length.
        checkLength(data, offset, extraLength);
        if (extraLength > 0) {
            byte[] extraBytes = new byte[extraLength];
            this.extra = extraBytes;
            System.arraycopy(data, offset, extraBytes, 0, extraLength);
        }
        offset += extraLength;
        // The alias is optional and is read only if bytes remain after the extra block; its length
        // is one byte.
        if (data.length > offset) {
            int aliasOffset = offset + 1;
            int aliasLength = data[offset] & 0xff;
            try {
                this.alias = new String(data, aliasOffset, aliasLength, this.charset);
            } catch (Exception unused3) {
            }
        }
    }
}
