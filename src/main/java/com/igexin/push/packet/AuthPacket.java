/*
 * Builds and parses the body of a type-96 packet. encode writes a zero leading byte, the client
 * name with a one-byte length, the public key from CryptoHelper with a two-byte length, and a hash
 * of the current time in seconds with a one-byte length. decode reads a different shape: a version
 * byte, a name, a byte payload and a session key string, each with a one-byte length.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.ByteUtils;
import com.igexin.push.check.CryptoHelper;

public final class AuthPacket extends Command {
    public static final int TYPE_ID = 96;
    public String clientName;
    private byte[] payloadBytes;
    private byte version;
    private String sessionKey;

    /**
     * Returns "" when the String constructor throws, for example on a span past the end of data or
     * on an unsupported charset name.
     */
    private static String readString(byte[] data, int offset, int length) {
        try {
            return new String(data, offset, length, StringDecoder._se_v1("").intern());
        } catch (Exception unused) {
            return "";
        }
    }

    public AuthPacket() {
        this.type = 96;
        this.extraFlags = (byte) 4;
        // The header size inherited from Command is 11, and OR-ing in 16 gives 27.
        this.headerSize = (byte) (this.headerSize | 16);
    }

    @Override
    public final byte[] encode() {
        byte[] nameBytes = this.clientName.getBytes();
        // The hash input is the current Unix time in whole seconds, packed into an int by
        // ByteUtils.intToBytes.
        byte[] hash = CryptoHelper.hash(ByteUtils.intToBytes((int) (System.currentTimeMillis() / 1000)));
        byte[] key = CryptoHelper.getPublicKey();
        // For a 4-byte name, a 16-byte key and a 20-byte hash, the buffer is 4+2+2+16+1+20 = 45
        // bytes. The key length sits at 6, the key at 8, the hash length at 24 and the hash at 25.
        byte[] buffer = new byte[nameBytes.length + 2 + 2 + key.length + 1 + hash.length];
        buffer[0] = 0;
        int length = nameBytes.length;
        buffer[1] = (byte) (length & 255);
        // Each offset is chained from the count returned by copyBytes or writeShort, so every
        // field starts right after the one before it.
        int keyLengthOffset = ByteUtils.copyBytes(nameBytes, 0, buffer, 2, nameBytes.length) + 2;
        int keyOffset = keyLengthOffset + ByteUtils.writeShort((short) key.length, buffer, keyLengthOffset);
        int hashLengthOffset = keyOffset + ByteUtils.copyBytes(key, 0, buffer, keyOffset, key.length);
        int hashLength = hash.length;
        buffer[hashLengthOffset] = (byte) (hashLength & 255);
        ByteUtils.copyBytes(hash, 0, buffer, hashLengthOffset + 1, hash.length);
        return buffer;
    }

    @Override
    public final void decode(byte[] data) {
        try {
            this.version = data[0];
            // Masking with 255 reads the length byte as 0–255 rather than as a negative number.
            int nameLength = data[1] & 255;
            this.clientName = readString(data, 2, nameLength);
            int payloadLengthOffset = nameLength + 2;
            int payloadOffset = payloadLengthOffset + 1;
            int payloadLength = data[payloadLengthOffset] & 255;
            byte[] bytes = new byte[payloadLength];
            this.payloadBytes = bytes;
            System.arraycopy(data, payloadOffset, bytes, 0, payloadLength);
            int keyLengthOffset = payloadOffset + payloadLength;
            // Any exception inside the try ends parsing silently, and the fields after the failing
            // one keep their previous values.
            this.sessionKey = readString(data, keyLengthOffset + 1, data[keyLengthOffset] & 255);
        } catch (Exception unused) {
        }
    }
}
