/*
 * Keeps one 256-bit secret key in a platform key store, generating it the first time and loading
 * it by alias after that. The constructor loads the store and then fetches or creates the key,
 * caching it in an instance field. Errors are logged and leave the store or the key null.
 */
package com.vivo.push.security;

import android.security.keystore.KeyGenParameterSpec;

import apkmanager.stringen.v1.H2a8295d5;

import com.vivo.push.util.LogUtil;

import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class SymmetricKeyManager implements KeyManager {

    private KeyStore keyStore;

    /**
     * Null until getOrCreateKey succeeds; once set it is returned without checking the store
     * again.
     */
    private SecretKey secretKey;

    public SymmetricKeyManager() {
        loadKeyStore();
        getOrCreateKey();
    }

    private void loadKeyStore() {
        try {
            KeyStore instance = KeyStore.getInstance(H2a8295d5._se_v1("").intern());
            this.keyStore = instance;
            // The field is set before load runs, so it can be non-null even when loading fails.
            instance.load(null);
        } catch (Exception e) {
            e.printStackTrace();
            String message = H2a8295d5._se_v1("").intern() + e.getMessage();
            LogUtil.e(H2a8295d5._se_v1("").intern(), message);
        }
    }

    /** Returns the cached key, otherwise loads it from the key store or generates a new one. */
    private SecretKey getOrCreateKey() {
        try {
            SecretKey secretKey = this.secretKey;
            if (secretKey != null) {
                return secretKey;
            }
            SecretKey secretKey2;
            if (!hasKey()) {
                KeyGenerator instance = KeyGenerator.getInstance(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern());
                // Purpose 3 combines encrypt (1) and decrypt (2), and block mode, padding and the
                // 256-bit size are fixed here.
                instance.init(new KeyGenParameterSpec.Builder(H2a8295d5._se_v1("").intern(), 3).setBlockModes(H2a8295d5._se_v1("").intern()).setEncryptionPaddings(H2a8295d5._se_v1("").intern()).setKeySize(256).build());
                // On later runs loadKey expects to find this key in the store under the alias
                // given to the spec.
                secretKey2 = instance.generateKey();
            } else {
                secretKey2 = loadKey();
            }
            this.secretKey = secretKey2;
            return this.secretKey;
        } catch (Exception e) {
            e.printStackTrace();
            String message = H2a8295d5._se_v1("").intern() + e.getMessage();
            LogUtil.e(H2a8295d5._se_v1("").intern(), message);
            return null;
        }
    }

    private boolean hasKey() {
        try {
            if (this.keyStore == null) {
                loadKeyStore();
            }
            return this.keyStore.containsAlias(H2a8295d5._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
            String message = H2a8295d5._se_v1("").intern() + e.getMessage();
            LogUtil.e(H2a8295d5._se_v1("").intern(), message);
            return false;
        }
    }

    private SecretKey loadKey() {
        try {
            // A non-secret entry makes the cast throw, and a missing entry throws on null; both
            // reach the catch and return null.
            return ((KeyStore.SecretKeyEntry) this.keyStore.getEntry(H2a8295d5._se_v1("").intern(), null)).getSecretKey();
        } catch (Exception e) {
            e.printStackTrace();
            String message = H2a8295d5._se_v1("").intern() + e.getMessage();
            LogUtil.e(H2a8295d5._se_v1("").intern(), message);
            return null;
        }
    }
}
