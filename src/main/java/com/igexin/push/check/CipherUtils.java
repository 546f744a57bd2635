/*
 * Holds hex conversion helpers, RSA public-key helpers and the handling of a 128-bit symmetric key
 * shared through PushConfig.symmetricKey. generateAndStoreKey creates the key, caches it in
 * PushConfig.symmetricKey, encrypts it with CryptoHelper.encryptPayload and writes the hex form to
 * PrefStore. loadKey reverses that path: it reads the hex string, turns it into bytes with
 * hexValue, decrypts them with AesCipher under PushConfig.wrapKey and caches the result.
 * Algorithm, charset and preference names all come from StringDecoder at each call.
 */
package com.igexin.push.check;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.crypto.AesCipher;
import com.igexin.push.core.PushConfig;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

public final class CipherUtils {

    public static final String PUBLIC_EMPTY = "";

    private static final String PRIVATE_EMPTY = "";

    /**
     * Maps a hex digit to its index in a decoded alphabet string; callers upper-case their input
     * first, and a character missing from the alphabet gives -1.
     */
    private static byte hexValue(char c) {
        return (byte) StringDecoder.decode("").intern().indexOf(c);
    }

    /**
     * A 128-bit key is 16 bytes, so the returned hex string has 32 characters.
     */
    private static String generateHexKey() throws NoSuchAlgorithmException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(StringDecoder.decode("").intern());
        keyGenerator.init(128);
        return toHex(keyGenerator.generateKey().getEncoded());
    }

    /**
     * Returns null, not an empty string, for a null or empty array.
     */
    public static String toHex(byte[] buf) {
        StringBuilder result = new StringBuilder("");
        if (buf != null && buf.length > 0) {
            int i = 0;
            for (int len = buf.length; i < len; ++i) {
                // Masking with 255 maps negative bytes to 0..255, so byte -1 becomes "ff" rather
                // than a sign-extended value.
                String s = Integer.toHexString(255 & buf[i]);
                if (s.length() < 2) {
                    // Pads single-digit values so every byte takes two characters, e.g. 0x0A gives
                    // "a" and is written as "0a".
                    result.append(0);
                }

                result.append(s);
            }
            return result.toString();
        } else {
            return null;
        }
    }

    // Drops trailing bytes that do not fill a whole 16-byte block.
    private static void trimToBlockSize(RandomAccessFile raf)
            throws IOException {
        long dif;
        // dif is 1..15 only when the length is not a multiple of 16; e.g. a length of 37 gives dif
        // 5, and the file is cut to 32 bytes.
        if ((dif = raf.length() % 16L) < 16L && dif > 0L) {
            long len = raf.length();
            raf.setLength(len - dif);
        }

    }

    private static byte[] rsaEncrypt(String content)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        KeySpec keySpec = new X509EncodedKeySpec(Base64.decode(StringDecoder.decode("").intern(), 0));
        KeyFactory keyFactory = KeyFactory.getInstance(StringDecoder.decode("").intern());
        RSAPublicKey key = (RSAPublicKey) keyFactory.generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance(StringDecoder.decode("").intern());
        // Mode 1 is Cipher.ENCRYPT_MODE, so this encrypts with the decoded public key.
        cipher.init(1, key);
        byte[] encryptResult = cipher.doFinal(content.getBytes(StringDecoder.decode("").intern()));
        toHex(encryptResult);
        return encryptResult;
    }

    private static RSAPublicKey parsePublicKey(String publicKeyBase64)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Base64 flag 0 is Base64.DEFAULT; the decoded bytes must be an X.509 SubjectPublicKeyInfo
        // encoding.
        KeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKeyBase64, 0));
        KeyFactory keyFactory = KeyFactory.getInstance(StringDecoder.decode("").intern());
        return (RSAPublicKey) keyFactory.generatePublic(keySpec);
    }

    // Creates a fresh key and stores it, encrypted and hex encoded, in the preferences.
    private static void generateAndStoreKey() throws NoSuchAlgorithmException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(StringDecoder.decode("").intern());
        int keySize = 128;
        keyGenerator.init(keySize);
        // The raw key is cached in the shared field before it is persisted, so a later loadKey in
        // the same process returns it without reading preferences.
        PushConfig.symmetricKey = keyGenerator.generateKey().getEncoded();
        Context context = PushConfig.appContext;
        // Only the encrypted form is stored, as hex from toHex.
        String hex = toHex(CryptoHelper.encryptPayload(PushConfig.symmetricKey));
        String prefKey = StringDecoder.decode("").intern();
        PrefStore.put(context, prefKey, hex);
        PrefStore.get(PushConfig.appContext, prefKey, PUBLIC_EMPTY);
    }

    // Restores the stored key from the preferences on first use.
    private static byte[] loadKey() {
        // Preferences are read only while no key is cached.
        if (PushConfig.symmetricKey == null) {
            String hex = (String) PrefStore.get(PushConfig.appContext, StringDecoder.decode("").intern(), PUBLIC_EMPTY);
            // A missing or empty stored value returns null and leaves the field null, so the next
            // call tries again.
            if (TextUtils.isEmpty(hex)) {
                return null;
            }
            byte[] key = null;
            if (hex != null && !hex.equals(PUBLIC_EMPTY)) {
                hex = hex.toUpperCase();
                // Two characters make one byte, so an odd trailing character is ignored, e.g.
                // "ABC" yields one byte.
                int len = hex.length() / 2;
                char[] hexChars = hex.toCharArray();
                key = new byte[len];

                for (int i = 0; i < len; ++i) {
                    int pos = i * 2;
                    // The first digit forms the high nibble: "3F" gives 3 << 4 | 15 = 63.
                    key[i] = (byte) (hexValue(hexChars[pos]) << 4 | hexValue(hexChars[pos + 1]));
                }
            }
            // The stored bytes are the encrypted key, so they are decrypted with
            // PushConfig.wrapKey before being cached.
            PushConfig.symmetricKey = AesCipher.decrypt(key, PushConfig.wrapKey);
        }

        return PushConfig.symmetricKey;
    }

    /**
     * Same parsing as in loadKey; returns null for null or empty input.
     */
    private static byte[] fromHex(String hex) {
        if (hex != null && !hex.equals(PUBLIC_EMPTY)) {
            hex = hex.toUpperCase();
            int len = hex.length() / 2;
            char[] hexChars = hex.toCharArray();
            byte[] result = new byte[len];

            for (int i = 0; i < len; ++i) {
                int pos = i * 2;
                result[i] = (byte) (hexValue(hexChars[pos]) << 4 | hexValue(hexChars[pos + 1]));
            }

            return result;
        } else {
            return null;
        }
    }
}
