/*
 * Stand-in for the push client's bridge to its native crypto library, which can't be had here.
 * Same calls, done in Java: the key material is made at random once per process, the keyed calls
 * are the client's AesCipher (AES/CBC, random IV ahead of the data, under the MD5 of the key bytes),
 * i() is RSA/OAEP under a key pair made on first use.
 */
package com.igexin.push.extension.mod;

import com.igexin.base.core.crypto.AesCipher;
import com.igexin.base.util.StringUtil;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;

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
        return StringUtil.bytesToHexString(sha256(KEY_INFO)).getBytes();
    }

    public static byte[] k() {
        return StringUtil.bytesToHexString(sha256(KEY_DATA)).getBytes();
    }

    // encrypt, and decrypt back, under a key
    public static byte[] b(byte[] keyInfo, byte[] data, byte[] key) {
        return AesCipher.encrypt(data, key);
    }

    public static byte[] c(byte[] keyInfo, byte[] data, byte[] key) {
        return AesCipher.decrypt(data, key);
    }

    public static byte[] g(byte[] keyData, byte[] data, byte[] key) {
        return AesCipher.encrypt(data, key);
    }

    public static byte[] f(byte[] keyData, byte[] data, byte[] key) {
        return AesCipher.decrypt(data, key);
    }

    public static byte[] l(byte[] data, byte[] key) {
        return AesCipher.decrypt(data, key);
    }

    public static byte[] m(byte[] data, byte[] key) {
        return AesCipher.decrypt(data, key);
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
