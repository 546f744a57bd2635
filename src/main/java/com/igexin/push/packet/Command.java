/*
 * Base type for the packets: each subclass sets its numeric type in its constructor, and getType
 * returns that number through Task. Subclasses implement encode and decode to turn their fields
 * into a byte body and back. The two static helpers turn a charset name into a small code and
 * back. Content and status packets pack that code into the low six bits of a flag byte, alongside
 * their own high-bit flags.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.taskscheduler.Task;

public abstract class Command extends Task {
    public static final int TYPE_HANDSHAKE = 1;
    public static final int TYPE_HEARTBEAT = 2;
    public static final int TYPE_MESSAGE = 25;
    public static final int TYPE_ROUTED = 26;
    public static final int TYPE_DATA = 27;
    public static final int TYPE_NOTIFY = 16;
    public static final int TYPE_ACK = 17;
    public static final int TYPE_ERROR = 33;
    /**
     * 192 is 0xC0, the top two bits of a flag byte. When the content packets see this flags value,
     * they keep the payload as raw bytes.
     */
    public static final int FLAG_BINARY = 192;
    public int type;
    public byte extraFlags;
    /**
     * Default header size; AuthPacket ORs 16 into it.
     */
    public byte headerSize = 11;

    public abstract void decode(byte[] data);

    public abstract byte[] encode();

    @Override
    public void clear() {
    }

    @Override
    public final int getType() {
        return this.type;
    }

    // Maps a charset name to the code carried in the low six bits of a flag byte
    public static int toTypeCode(String charsetName) {
        if (charsetName.equals(StringDecoder._se_v1("").intern())) {
            return 1;
        }
        if (charsetName.equals(StringDecoder._se_v1("").intern())) {
            return 2;
        }
        if (charsetName.equals(StringDecoder._se_v1("").intern())) {
            return 16;
        }
        if (charsetName.equals(StringDecoder._se_v1("").intern())) {
            return 17;
        }
        if (charsetName.equals(StringDecoder._se_v1("").intern())) {
            return 25;
        }
        if (charsetName.equals(StringDecoder._se_v1("").intern())) {
            return 26;
        }
        if (charsetName.equals(StringDecoder._se_v1("").intern())) {
            return 27;
        }
        if (charsetName.equals(StringDecoder._se_v1("").intern())) {
            return 33;
        }
        // An unmatched name falls back to 1, so encoding never fails on an unknown name. Every
        // code here is below 64 and fits the six-bit field.
        return 1;
    }

    // Maps the code in the low six bits of a flag byte back to a charset name
    public static String typeToName(byte typeByte) {
        String name = StringDecoder._se_v1("").intern();
        // Masking with 0x3f drops the two flag bits, so a whole flag byte can be passed in. For
        // example, 0xDB & 0x3f = 27. Code 1 and any unknown code take the default and return the
        // initial name.
        switch (typeByte & 0x3f) {
            case 2:
                name = StringDecoder._se_v1("").intern();
                break;
            case 16:
                name = StringDecoder._se_v1("").intern();
                break;
            case 17:
                name = StringDecoder._se_v1("").intern();
                break;
            case 33:
                name = StringDecoder._se_v1("").intern();
                break;
            case 25:
                name = StringDecoder._se_v1("").intern();
                break;
            case 26:
                name = StringDecoder._se_v1("").intern();
                break;
            case 27:
                name = StringDecoder._se_v1("").intern();
                break;
            default:
                break;
        }
        return name;
    }
}
