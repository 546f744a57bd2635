/*
 * Holds the key material behind the signing, encryption and digest helpers, fetched through
 * SecurityUtils only when SecurityUtils.loadSuccess is true. The static initializer and tryLoad
 * run the same checks. loaded becomes true only when both key arrays are non-null and each derived
 * value SecurityUtils returns is also non-null. keyData and keyInfo are shared static state:
 * signData and encryptData pass keyInfo, while decryptData, verifyData and getPublicKey pass
 * keyData, so all of them expect a load to have succeeded first. The remaining helpers hash or
 * frame byte arrays and return digests or Base64 text.
 */
package com.igexin.push.check;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.ByteUtils;
import com.igexin.base.core.crypto.AesCipher;
import com.igexin.log.Logger2;
import com.igexin.push.connect.packet.Packet;
import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.SecurityUtils;

import java.security.MessageDigest;

public class CryptoHelper {
    private static final int BLOCK_SIZE = 200;
    /**
     * Public and mutable. The static initializer fills it from a thrown exception, else from
     * SecurityUtils.errorMsg, else from a fixed text, and DeviceInfo appends it to its report.
     */
    public static String errorMessage = "";
    private static byte[] keyData;
    private static byte[] keyInfo;
    private static boolean loaded;
    /**
     * Starts at 0. nextSequence returns the current value and then increments it.
     */
    private static int counter;
    private static final String tag;

    // Loads the native key material and checks that every part of it is available.
    static {
        tag = "";
        try {
            if (SecurityUtils.loadSuccess) {
                keyData = loadKeyA();
                keyInfo = loadKeyB();
                // The checks short-circuit, so each SecurityUtils call runs only when every
                // earlier check passed, and loadSecretString logs only when it is reached.
                loaded = keyData != null && keyInfo != null
                        && SecurityUtils.h(keyData) != null
                        && SecurityUtils.d(keyInfo) != null
                        && SecurityUtils.j() != null
                        && loadSecretString() != null;
            }
        } catch (Throwable t) {
            Logger2.log(tag + StringDecoder._se_v1("").intern() + t.toString());
            loaded = false;
            errorMessage = t.getMessage();
        }

        // Uses the native layer's message only when the catch block set nothing, so an exception
        // message takes precedence.
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = SecurityUtils.errorMsg;
        }

        if (!loaded) {
            Logger2.log(tag + StringDecoder._se_v1("").intern());
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = StringDecoder._se_v1("").intern();
            }
        } else {
            Logger2.log(tag + StringDecoder._se_v1("").intern());
        }
    }

    public static int nextSequence() {
        return counter++;
    }

    /**
     * Repeats the initializer's checks so a caller can retry. It leaves errorMessage untouched,
     * and when loadSuccess is false it returns whatever loaded already held.
     */
    public static boolean tryLoad() {
        try {
            if (SecurityUtils.loadSuccess) {
                keyData = loadKeyA();
                keyInfo = loadKeyB();
                loaded = keyData != null && keyInfo != null
                        && SecurityUtils.h(keyData) != null
                        && SecurityUtils.d(keyInfo) != null
                        && SecurityUtils.j() != null
                        && loadSecretString() != null;
            }
        } catch (Throwable t) {
            Logger2.log(tag + StringDecoder._se_v1("").intern() + t.toString());
            loaded = false;
        }

        if (!loaded) {
            Logger2.log(tag + StringDecoder._se_v1("").intern());
        } else {
            Logger2.log(tag + StringDecoder._se_v1("").intern());
        }
        return loaded;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    /**
     * extra must be non-null. Its bytes go after the text's default-charset bytes, so for text
     * "ab" and a 3-byte extra the digested buffer is 5 bytes, and the digest is Base64-encoded
     * without line breaks.
     */
    public static String digestToBase64(String text, byte[] extra) {
        byte[] textBytes = text.getBytes();
        byte[] combined = new byte[textBytes.length + extra.length];
        // The returned count serves as the write offset for extra, which is the text length here.
        int offset = ByteUtils.copyBytes(textBytes, 0, combined, 0, textBytes.length);
        if (extra.length > 0) {
            ByteUtils.copyBytes(extra, 0, combined, offset, extra.length);
        }
        return Base64.encodeToString(hashBytes(combined), Base64.NO_WRAP);
    }

    public static byte[] hash(byte[] data) {
        return digest3(data);
    }

    /**
     * Returns null rather than throwing when the algorithm lookup fails.
     */
    public static byte[] digest3(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            digest.update(data);
            return digest.digest();
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] hashBytes(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            return md.digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] signData(byte[] data, byte[] key) {
        return SecurityUtils.b(keyInfo, data, key);
    }

    public static byte[] encryptData(byte[] plain, byte[] key) {
        return SecurityUtils.c(keyInfo, plain, key);
    }

    public static byte[] decryptData(byte[] encrypted, byte[] key) {
        return SecurityUtils.f(keyData, encrypted, key);
    }

    public static byte[] verifyData(byte[] signature, byte[] reference) {
        return SecurityUtils.g(keyData, signature, reference);
    }

    public static byte[] getSecretInfo() {
        return SecurityUtils.j();
    }

    public static byte[] getPublicKey() {
        return SecurityUtils.h(keyData);
    }

    public static byte[] decrypt(byte[] in, byte[] key) {
        return SecurityUtils.m(in, key);
    }

    private static byte[] unwrap(byte[] sealed, byte[] key) {
        return SecurityUtils.l(sealed, key);
    }

    /**
     * The pid bytes go first and the signature bytes after them, even though the signature is read
     * first. loadSignature must return non-null, or reading its length throws.
     */
    public static String buildInfoString() {
        byte[] sig = loadSignature();
        byte[] pid = Props.getPid().getBytes();
        byte[] combined = new byte[sig.length + pid.length];
        int offset = ByteUtils.copyBytes(pid, 0, combined, 0, pid.length);
        ByteUtils.copyBytes(sig, 0, combined, offset, sig.length);
        return Base64.encodeToString(combined, Base64.NO_WRAP);
    }

    /**
     * The digest covers an 11-byte header plus the payload: for a 20-byte packet the buffer is 31
     * bytes and the payload starts at index 11. The length is stored as a short, so lengths above
     * 32767 wrap.
     */
    public static byte[] buildPacket(Packet packet, int method, int param) {
        byte[] buf = new byte[packet.length + 11];
        // Header of two ints, the payload length as short and the type byte, followed by the payload
        ByteUtils.writeInt(method, buf, 0);
        ByteUtils.writeInt(param, buf, 4);
        ByteUtils.writeShort((short) packet.length, buf, 8);
        buf[10] = (byte) packet.type;
        ByteUtils.copyBytes(packet.data, 0, buf, 11, packet.length);
        return hashBytes(buf);
    }

    public static byte[] encryptPayload(byte[] data) {
        return AesCipher.encrypt(data, PushConfig.aesKey);
    }

    // Encrypts up to 214 bytes at once; longer input is split into 200-byte blocks of 256 encrypted bytes each.
    private static byte[] encryptChunked(byte[] data) {
        int len = data.length;
        if (len <= 214) {
            return SecurityUtils.i(data);
        }
        // Ceiling division. For example, 215 bytes give 2 blocks: one of 200 bytes and one of 15.
        int blocks = len % BLOCK_SIZE == 0 ? len / BLOCK_SIZE : len / BLOCK_SIZE + 1;
        byte[] result = new byte[blocks * 256];
        int pos = 0;
        for (int i = 0; i < blocks; i++) {
            // Only the last block can be shorter. With 450 bytes, blocks 0 and 1 hold 200 bytes
            // each and block 2 holds 50, for a 768-byte result.
            int chunkLen = (i < blocks - 1) ? BLOCK_SIZE : len - i * BLOCK_SIZE;
            byte[] chunk = new byte[chunkLen];
            ByteUtils.copyBytes(data, i * BLOCK_SIZE, chunk, 0, chunkLen);
            byte[] enc = SecurityUtils.i(chunk);
            // pos advances by the count copyBytes reports, so the layout relies on each encrypted
            // block filling its 256-byte slot.
            int written = ByteUtils.copyBytes(enc, 0, result, pos, enc.length);
            pos += written;
        }
        return result;
    }

    private static byte[] loadKeyA() {
        return SecurityUtils.e();
    }

    private static byte[] loadKeyB() {
        return SecurityUtils.a();
    }

    private static byte[] loadSignature() {
        return SecurityUtils.d(keyInfo);
    }

    /**
     * Decodes with the default charset. A null from SecurityUtils.k makes this return null, which
     * keeps loaded false.
     */
    private static String loadSecretString() {
        byte[] raw = SecurityUtils.k();
        if (raw != null) {
            String secret = new String(raw);
            Logger2.log(tag + StringDecoder._se_v1("").intern());
            return secret;
        }
        return null;
    }
}
