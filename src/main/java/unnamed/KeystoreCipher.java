/*
 * Encrypts and decrypts bytes and strings with secret keys kept in a KeyStore under string
 * aliases, and creates a 256-bit key the first time an alias has none. The string methods convert
 * through a charset and Base64Utils and then hand off to the byte methods. The byte methods look
 * up the alias through getCachedKey and call encryptWithKey or decryptWithKey. Encrypted data is
 * laid out as a 12-byte IV followed by the cipher output, and decryption reads the IV back from
 * that prefix. Failures are logged and returned as an empty array or empty string instead of being
 * thrown.
 */
package unnamed;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class KeystoreCipher {
    public static final String TAG = "";

    /**
     * Static map from alias to key, shared by all callers. An alias whose creation failed maps to
     * null, so getCachedKey tries again on its next call.
     */
    public static Map<String, SecretKey> keyCache = new HashMap<>();

    public static synchronized SecretKey getOrCreateKey(String keyAlias) {
        LogUtil.d(TAG, StringDecoder._se_v1("").intern());
        SecretKey secretKey = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(StringDecoder._se_v1("").intern());
            // load(null) initializes the keystore without an input stream, and the key is then
            // read with a null password.
            keyStore.load(null);
            Key key = keyStore.getKey(keyAlias, null);
            // Anything other than a SecretKey under the alias, including no entry at all, leads to
            // a new key generated under that alias for both encryption and decryption.
            if (key instanceof SecretKey) {
                secretKey = (SecretKey) key;
            } else {
                LogUtil.d(TAG, StringDecoder._se_v1("").intern());
                KeyGenerator keyGenerator = KeyGenerator.getInstance(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                keyGenerator.init(
                        new KeyGenParameterSpec.Builder(keyAlias,
                                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                .setBlockModes(StringDecoder._se_v1("").intern())
                                .setEncryptionPaddings(StringDecoder._se_v1("").intern())
                                .setKeySize(256)
                                .build());
                secretKey = keyGenerator.generateKey();
            }
        } catch (KeyStoreException e) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
        } catch (IOException e) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
        } catch (CertificateException e) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
        } catch (UnrecoverableKeyException e) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
        } catch (NoSuchProviderException e) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
        } catch (Exception e) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
        }

        // Also reached after any caught exception, so a failure caches and returns null, and
        // callers must handle a null key.
        keyCache.put(keyAlias, secretKey);
        return secretKey;
    }

    /**
     * Returns true unconditionally, and each byte-level method checks it before doing any work.
     */
    public static boolean isEnabled() {
        return true;
    }

    /**
     * Retrieve the cached SecretKey for the key alias.
     * If it is not found in the cache, load or generate it.
     */
    public static SecretKey getCachedKey(String keyAlias) {
        if (TextUtils.isEmpty(keyAlias)) {
            return null;
        }
        // A null entry covers both an alias never seen and one whose earlier creation failed. The
        // key is read back from the map after getOrCreateKey fills it.
        if (keyCache.get(keyAlias) == null) {
            getOrCreateKey(keyAlias);
        }
        return keyCache.get(keyAlias);
    }

    /**
     * Decrypt a encoded string using the key identified by keyAlias
     */
    public static String decryptString(String keyAlias, String encodedString) {
        if (TextUtils.isEmpty(keyAlias) || TextUtils.isEmpty(encodedString)) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern());
            return "";
        }
        try {
            // A failed decryption yields an empty array, which becomes an empty string here, so ""
            // is returned both for bad input and for failed decryption.
            byte[] encryptedBytes = Base64Utils.decode(encodedString);
            byte[] decryptedBytes = decryptBytes(keyAlias, encryptedBytes);
            return new String(decryptedBytes, StringDecoder._se_v1("").intern());
        } catch (UnsupportedEncodingException e) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
            return "";
        }
    }

    /**
     * Decrypt a byte array prefixed with its IV using the key identified by the alias
     */
    public static byte[] decryptBytes(String keyAlias, byte[] encryptedBytes) {
        if (TextUtils.isEmpty(keyAlias) || encryptedBytes == null) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern());
            return new byte[]{};
        }

        if (!isEnabled()) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern());
            return new byte[]{};
        }

        // At least 13 bytes are needed: 12 for the IV prefix and at least one more for the cipher
        // input.
        if (encryptedBytes.length <= 12) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern());
            return new byte[]{};
        }

        // getCachedKey may return null, and decryptWithKey answers that with an empty result.
        SecretKey secretKey = getCachedKey(keyAlias);
        return decryptWithKey(secretKey, encryptedBytes);
    }

    /**
     * Using given key specified, decrypt the given byte array (IV + Encrypted data)
     * to return decrypted bytes
     */
    public static byte[] decryptWithKey(SecretKey secretKey, byte[] encryptedBytes) {
        if (secretKey == null) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern());
            return new byte[]{};
        }
        if (encryptedBytes == null) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern());
            return new byte[]{};
        }
        if (!isEnabled()) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern());
            return new byte[]{};
        }

        // The length is checked again because decryptWithKey can be called directly with any key
        // and bytes.
        if (encryptedBytes.length <= 12) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern());
            return new byte[]{};
        }

        // Example: a 40-byte input splits into a 12-byte IV (bytes 0 to 11) and 28 bytes of cipher
        // input (bytes 12 to 39).
        byte[] ivBytes = Arrays.copyOf(encryptedBytes, 12);

        Cipher cipher;
        byte[] trimmedEncryptedBytes;
        byte[] decryptedBytes = new byte[]{};
        try {
            cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
            // A 128-bit GCM tag length is assumed. A wrong key, IV or damaged data makes doFinal
            // throw, and the catch blocks leave decryptedBytes empty.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(128, ivBytes));
            trimmedEncryptedBytes = Arrays.copyOfRange(encryptedBytes, 12, encryptedBytes.length);
            decryptedBytes = cipher.doFinal(trimmedEncryptedBytes, 0, trimmedEncryptedBytes.length);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
        } catch (NoSuchPaddingException e) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
        } catch (InvalidKeyException e) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
        } catch (BadPaddingException e) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
        } catch (Exception e) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
        }
        // Still the empty array unless doFinal completed, so partial plaintext is never returned.
        return decryptedBytes;
    }

    /**
     * Encrypt a string using given key identified by the alias
     */
    public static String encryptString(String keyAlias, String inputString) {
        // An empty input string returns "" without encrypting, so an empty string never
        // round-trips through encryption.
        if (TextUtils.isEmpty(keyAlias) || TextUtils.isEmpty(inputString)) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern());
            return "";
        }
        try {
            // The bytes use a named charset, and decryptString decodes with the same one to
            // recover the text.
            byte[] encryptedBytes = encryptBytes(keyAlias, (inputString.getBytes(StringDecoder._se_v1("").intern())));
            return Base64Utils.encode(encryptedBytes);
        } catch (UnsupportedEncodingException e) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
            return "";
        }
    }

    /**
     * Encrypt a byte array using given key identified by the alias to generate
     * encrypted bytes with IV prefixed
     */
    public static byte[] encryptBytes(String keyAlias, byte[] decryptedBytes) {
        if (TextUtils.isEmpty(keyAlias) || decryptedBytes == null) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern());
            return new byte[]{};
        }

        if (!isEnabled()) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern());
            return new byte[]{};
        }

        SecretKey secretKey = getCachedKey(keyAlias);
        return encryptWithKey(secretKey, decryptedBytes);
    }

    /**
     * Using given key specified, encrypt a given byte array to return encrypted
     * bytes as (IV + Encrypted data)
     */
    public static byte[] encryptWithKey(SecretKey secretKey, byte[] unencryptedBytes) {
        if (unencryptedBytes == null) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern());
            return new byte[]{};
        }

        if (secretKey == null) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern());
            return new byte[]{};
        }

        if (!isEnabled()) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern());
            return new byte[]{};
        }

        Cipher cipher;
        byte[] encryptedBytes = new byte[]{};
        byte[] iv;
        try {
            cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
            // No IV is passed, so the cipher supplies one, which getIV reads back after doFinal.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] cipherBytes = cipher.doFinal(unencryptedBytes);
            iv = cipher.getIV();
            // The IV must be exactly 12 bytes because decryptWithKey always splits off a 12-byte
            // prefix. Any other length gives an empty result.
            if (iv == null || iv.length != 12) {
                LogUtil.error(TAG, StringDecoder._se_v1("").intern());
                return new byte[]{};
            }
            // copyOf allocates an array sized for the IV plus the cipher bytes, with the IV
            // already at the front. arraycopy then fills the tail, giving the IV-prefixed layout.
            encryptedBytes = Arrays.copyOf(iv, iv.length + cipherBytes.length);
            System.arraycopy(cipherBytes, 0, encryptedBytes, iv.length, cipherBytes.length);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
        } catch (NoSuchPaddingException e) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
        } catch (BadPaddingException e) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
        } catch (InvalidKeyException e) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
        } catch (Exception e) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
        }
        // Stays empty if any step in the try threw.
        return encryptedBytes;
    }
}
