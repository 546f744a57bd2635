/*
 * Round-trip tests for the two ciphers. Rc4Cipher.crypt is its own inverse under one key and
 * applies key and input checks. CryptoHelper encrypts payloads with PushConfig.aesKey, which
 * AesCipher can decrypt, and its sign and encrypt steps undo each other under one key.
 */
package com.igexin.push.check;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.igexin.base.core.crypto.AesCipher;
import com.igexin.base.util.crypto.Rc4Cipher;
import com.igexin.push.core.PushConfig;

import org.junit.Test;

public class CryptoTest {

    private final byte[] plain = "client state".getBytes();

    @Test
    public void rc4EncryptsAndDecryptsBackUnderAValidKey() {
        byte[] key = "k3y".getBytes();
        byte[] sealed = Rc4Cipher.crypt(plain, key);
        assertFalse(new String(sealed).equals(new String(plain)));
        assertArrayEquals(plain, Rc4Cipher.crypt(sealed, key));

        // Keys of 0 or 257 bytes are refused, and so is a key whose bytes are all equal; changing
        // one byte makes the key valid.
        assertFalse(Rc4Cipher.isValidKey(new byte[0]));
        assertFalse(Rc4Cipher.isValidKey(new byte[257]));
        assertFalse(Rc4Cipher.isValidKey(new byte[] {14, 14, 14, 14}));
        assertTrue(Rc4Cipher.isValidKey(new byte[] {14, 14, 14, 1}));
        try {
            // An empty input is rejected with IllegalArgumentException, not returned as an empty
            // result.
            Rc4Cipher.crypt(new byte[0], key);
            throw new AssertionError("empty input");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void cryptoHelperEncryptsAndDecryptsBack() {
        // The helper's backing library must be loaded before any of its calls below.
        assertTrue(CryptoHelper.isLoaded());

        PushConfig.aesKey = "0123456789abcdef0123456789abcdef";
        byte[] stored = CryptoHelper.encryptPayload(plain);
        // encryptPayload uses the key in PushConfig.aesKey, so decrypting with that same key gives
        // back the plain bytes.
        assertArrayEquals(plain, AesCipher.decrypt(stored, PushConfig.aesKey));
        // A wrong key gives an empty array rather than an exception.
        assertEquals(0, AesCipher.decrypt(stored, "another key").length);

        byte[] key = "request key".getBytes();
        // signData followed by encryptData under the same key gives back the input.
        assertArrayEquals(plain, CryptoHelper.encryptData(CryptoHelper.signData(plain, key), key));

        // the digest's algorithm name is hidden (""), so there is no digest
        assertNull(CryptoHelper.digest3(plain));
    }
}
