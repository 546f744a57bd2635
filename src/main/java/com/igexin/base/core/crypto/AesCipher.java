package com.igexin.base.core.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// AES/CBC under a key (the MD5 of its bytes, of a text key its UTF-8 bytes, is the 128-bit key);
// the random IV leads the encrypted bytes.
public final class AesCipher {

    private AesCipher() {
    }

    // The encrypted bytes, or null when they can't be made.
    public static byte[] encrypt(byte[] data, String key) {
        return encrypt(data, bytes(key));
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            byte[] body = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
            byte[] out = new byte[16 + body.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(body, 0, out, 16, body.length);
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    // The plain bytes; empty when the data doesn't decrypt under this key.
    public static byte[] decrypt(byte[] data, String key) {
        byte[] plain = decrypt(data, bytes(key));
        return plain == null ? new byte[0] : plain;
    }

    // The plain bytes; null when the data doesn't decrypt under these key bytes.
    public static byte[] decrypt(byte[] data, byte[] key) {
        try {
            byte[] iv = new byte[16];
            System.arraycopy(data, 0, iv, 0, 16);
            return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data, 16, data.length - 16);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] bytes(String key) {
        return key == null ? null : key.getBytes(StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws Exception {
        byte[] raw = MessageDigest.getInstance("MD5").digest(key);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
