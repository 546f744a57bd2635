package com.igexin.base.core.crypto;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// AES/CBC under a text key (its MD5 is the 128-bit key); the random IV leads the encrypted bytes.
public final class AesCipher {

    private AesCipher() {
    }

    // The encrypted bytes, or null when they can't be made.
    public static byte[] encrypt(byte[] data, String key) {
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
        try {
            byte[] iv = new byte[16];
            System.arraycopy(data, 0, iv, 0, 16);
            return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data, 16, data.length - 16);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
