/*
 * Static wrappers over the Java crypto classes: each call gets a fresh KeyGenerator,
 * MessageDigest, Cipher or KeyFactory for the name given, so calls share no object, and an unknown
 * name surfaces as NoSuchAlgorithmException or another GeneralSecurityException.
 */
package com.getui.gtc.base.crypt;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

// Keys, digests and ciphers, each by the algorithm or transformation named.
public final class CryptTools {
    private CryptTools() {
    }

    public static SecretKey generateKey(String algorithm, int bits) throws NoSuchAlgorithmException {
        KeyGenerator generator = KeyGenerator.getInstance(algorithm);
        // bits is the key size, such as 128 for an AES key; a size the algorithm doesn't take
        // throws InvalidParameterException.
        generator.init(bits);
        return generator.generateKey();
    }

    public static byte[] digest(String algorithm, byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algorithm).digest(data);
    }

    public static byte[] encrypt(String transformation, SecretKey key, IvParameterSpec iv, byte[] data)
            throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(transformation);
        // The IV must be the one later given to decrypt; a key or IV of the wrong kind for the
        // transformation throws here.
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(String transformation, SecretKey key, IvParameterSpec iv, byte[] data)
            throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        // With a padded transformation, a wrong key or damaged data usually fails here with
        // BadPaddingException.
        return cipher.doFinal(data);
    }

    /**
     * No IV: for transformations such as RSA that take none, with a public or private key.
     */
    public static byte[] encrypt(String transformation, Key key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    // A public key from its Base64 X.509 form.
    public static PublicKey parsePublicKey(String algorithm, String base64Key) throws GeneralSecurityException {
        // Android's Base64.decode throws IllegalArgumentException on bad padding, which is not a
        // GeneralSecurityException.
        return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(Base64.decode(base64Key, Base64.NO_WRAP)));
    }

    // A private key from its Base64 PKCS#8 form.
    public static PrivateKey parsePrivateKey(String algorithm, String base64Key) throws GeneralSecurityException {
        return KeyFactory.getInstance(algorithm).generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(base64Key, Base64.NO_WRAP)));
    }
}
