/*
 * Stand-in for the push client's bridge to its native crypto library, which can't be had here.
 * Same calls, done in Java: the key material is made at random once per process, the keyed calls
 * are AES/CBC (random IV ahead of the data) under the MD5 of the key bytes, i() is RSA/OAEP under
 * a key pair made on first use.
 */
package com.igexin.push.extension.mod;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SecurityUtils {

    public static boolean loadSuccess = true;
    public static String errorMsg = "";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] KEY_DATA = random(32);
    private static final byte[] KEY_INFO = random(32);
    private static KeyPair rsa;

    private SecurityUtils() {
    }

    private static byte[] random(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) {
        try {
            byte[] raw = MessageDigest.getInstance("MD5").digest(key);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            if (mode == Cipher.ENCRYPT_MODE) {
                byte[] iv = random(16);
                cipher.init(mode, new SecretKeySpec(raw, "AES"), new IvParameterSpec(iv));
                byte[] body = cipher.doFinal(data);
                byte[] out = new byte[16 + body.length];
                System.arraycopy(iv, 0, out, 0, 16);
                System.arraycopy(body, 0, out, 16, body.length);
                return out;
            }
            cipher.init(mode, new SecretKeySpec(raw, "AES"), new IvParameterSpec(data, 0, 16));
            return cipher.doFinal(data, 16, data.length - 16);
        } catch (Exception e) {
            return null;
        }
    }

    // the key information
    public static byte[] a() {
        return KEY_INFO.clone();
    }

    // the key data
    public static byte[] e() {
        return KEY_DATA.clone();
    }

    // the public part of the key data
    public static byte[] h(byte[] keyData) {
        return sha256(keyData);
    }

    // the signature of the key information
    public static byte[] d(byte[] keyInfo) {
        return sha256(keyInfo);
    }

    // the client's secret, as printable text
    public static byte[] j() {
        return hex(sha256(KEY_INFO)).getBytes();
    }

    public static byte[] k() {
        return hex(sha256(KEY_DATA)).getBytes();
    }

    // encrypt, and decrypt back, under a key
    public static byte[] b(byte[] keyInfo, byte[] data, byte[] key) {
        return aes(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] c(byte[] keyInfo, byte[] data, byte[] key) {
        return aes(Cipher.DECRYPT_MODE, key, data);
    }

    public static byte[] g(byte[] keyData, byte[] data, byte[] key) {
        return aes(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] f(byte[] keyData, byte[] data, byte[] key) {
        return aes(Cipher.DECRYPT_MODE, key, data);
    }

    public static byte[] l(byte[] data, byte[] key) {
        return aes(Cipher.DECRYPT_MODE, key, data);
    }

    public static byte[] m(byte[] data, byte[] key) {
        return aes(Cipher.DECRYPT_MODE, key, data);
    }

    // RSA/OAEP of up to 214 bytes into 256
    public static synchronized byte[] i(byte[] data) {
        try {
            if (rsa == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                rsa = generator.generateKeyPair();
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, rsa.getPublic());
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
