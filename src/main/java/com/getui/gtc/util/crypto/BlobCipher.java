/*
 * Decrypts a stored blob in one AES call, using ECB mode with PKCS5 padding, and returns the plain
 * bytes.
 */
package com.getui.gtc.util.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Opens the AES-encrypted blobs of the core's legacy database. */
public final class BlobCipher {
    private BlobCipher() {
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key bytes are used as given, so a key that is not 16, 24 or 32 bytes long makes init
        // throw.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}
