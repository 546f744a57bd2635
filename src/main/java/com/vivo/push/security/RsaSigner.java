/*
 * Signs strings with a private key held in a platform key store, exposes the matching public key,
 * and checks signatures against any public key it is given. The constructor loads the store and
 * creates the key pair under a fixed alias. Later lookups go through containsAlias, which reloads
 * a null store, and they regenerate the pair when the alias is missing. The store, subject and
 * both keys are static, so all instances share them, and each key is cached after it is first
 * read. Failures are logged and become null or false instead of being thrown.
 */
package com.vivo.push.security;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.H2a8295d5;

import com.vivo.push.util.LogUtil;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

public final class RsaSigner implements Signer {

    /**
     * Set by getPrivateKey on its first successful lookup and reused by every later call.
     */
    private static PrivateKey privateKey;

    private static PublicKey publicKey;
    private static KeyStore keyStore;
    /**
     * Used as the certificate subject for generated pairs, and stays null if initKeyStore fails
     * before reaching its assignment.
     */
    private static X500Principal subject;
    private Context context;

    public RsaSigner(Context context) {
        this.context = context;
        try {
            // The store must be set up first, because generateKeyPair reads subject and
            // containsAlias reads keyStore.
            initKeyStore();
            generateKeyPair(context);
        } catch (Exception e) {
            e.printStackTrace();
            String message = H2a8295d5._se_v1("").intern() + e.getMessage();
            LogUtil.e(H2a8295d5._se_v1("").intern(), message);
        }
    }

    /** Creates the key pair in the key store unless its alias already exists. */
    private static void generateKeyPair(Context context) {
        String alias = H2a8295d5._se_v1("").intern();
        String tag = H2a8295d5._se_v1("").intern();
        try {
            // Without a context the spec builder cannot be created, so only a debug line is
            // logged.
            if (context == null) {
                LogUtil.d(tag, "");
            } else if (!containsAlias(alias)) {
                Calendar instance2 = Calendar.getInstance();
                Calendar instance3 = Calendar.getInstance();
                // Field 1 of Calendar is YEAR, so the certificate runs from now until 999 years
                // later.
                instance3.add(1, 999);
                // Every generated certificate gets the same serial number, 1337.
                KeyPairGeneratorSpec build = new KeyPairGeneratorSpec.Builder(context.getApplicationContext()).setAlias(alias).setSubject(subject).setSerialNumber(BigInteger.valueOf(1337L)).setStartDate(instance2.getTime()).setEndDate(instance3.getTime()).build();
                KeyPairGenerator instance = KeyPairGenerator.getInstance(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern());
                instance.initialize(build);
                // The returned pair is not kept here; getPrivateKey and getPublicKey2 read it back
                // from keyStore by the same alias.
                instance.generateKeyPair();
            } else {
                LogUtil.d(tag, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(tag, H2a8295d5._se_v1("").intern() + e.getMessage());
        }
    }

    private static PrivateKey getPrivateKey(Context context) {
        String alias = H2a8295d5._se_v1("").intern();
        String tag = H2a8295d5._se_v1("").intern();
        try {
            // A cached key is returned even when the context is null.
            PrivateKey cachedKey = privateKey;
            if (cachedKey != null) {
                return cachedKey;
            }
            if (context == null) {
                LogUtil.d(tag, H2a8295d5._se_v1("").intern());
                return null;
            }
            if (!containsAlias(alias)) {
                generateKeyPair(context);
            }
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            // A null entry or any other entry type fails this check and falls through to return
            // null.
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                PrivateKey key = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
                privateKey = key;
                return key;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(tag, H2a8295d5._se_v1("").intern() + e.getMessage());
        }
        return null;
    }

    private static void initKeyStore() {
        try {
            KeyStore instance = KeyStore.getInstance(H2a8295d5._se_v1("").intern());
            keyStore = instance;
            // load(null) initializes the store without any load parameters.
            instance.load(null);
            subject = new X500Principal(H2a8295d5._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
            String message = H2a8295d5._se_v1("").intern() + e.getMessage();
            LogUtil.e(H2a8295d5._se_v1("").intern(), message);
        }
    }

    private static boolean containsAlias(String str) {
        // Null or empty aliases count as absent, and the store is not touched.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            // Repeats initialization, for example when getInstance failed in the constructor.
            if (keyStore == null) {
                initKeyStore();
            }
            return keyStore.containsAlias(str);
        } catch (Exception e) {
            e.printStackTrace();
            String message = H2a8295d5._se_v1("").intern() + e.getMessage();
            LogUtil.e(H2a8295d5._se_v1("").intern(), message);
            // An error counts as a missing alias, so callers go on to generate the pair.
            return false;
        }
    }

    @Override // com.vivo.push.security.Signer
    public final String sign(String str) {
        String tag = H2a8295d5._se_v1("").intern();
        try {
            // getPrivateKey runs twice, and the second call returns the key the first one cached.
            if (!TextUtils.isEmpty(str) && getPrivateKey(this.context) != null) {
                byte[] bytes = str.getBytes(H2a8295d5._se_v1("").intern());
                PrivateKey key = getPrivateKey(this.context);
                Signature signature = Signature.getInstance(H2a8295d5._se_v1("").intern());
                signature.initSign(key);
                signature.update(bytes);
                // Flag 2 is Base64.NO_WRAP, so the signature comes out as one line with no line
                // breaks.
                String encodeToString = Base64.encodeToString(signature.sign(), 2);
                // Only the input's hashCode is logged next to the signature, not the input text.
                LogUtil.d(tag, str.hashCode() + H2a8295d5._se_v1("").intern() + encodeToString);
                return encodeToString;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(tag, H2a8295d5._se_v1("").intern() + e.getMessage());
        }
        // Empty input, a missing key or any exception all give null.
        return null;
    }

    @Override // com.vivo.push.security.Signer
    public final PublicKey getPublicKey2() {
        String alias = H2a8295d5._se_v1("").intern();
        try {
            // Cached apart from privateKey, so each cache fills the first time its own getter
            // succeeds.
            PublicKey cachedKey = publicKey;
            if (cachedKey != null) {
                return cachedKey;
            }
            if (!containsAlias(alias)) {
                generateKeyPair(this.context);
            }
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                // The public key is taken from the entry's certificate, because the entry itself
                // holds only the private key.
                PublicKey key = ((KeyStore.PrivateKeyEntry) entry).getCertificate().getPublicKey();
                publicKey = key;
                return key;
            }
        } catch (Exception e) {
            e.printStackTrace();
            String message = H2a8295d5._se_v1("").intern() + e.getMessage();
            LogUtil.e(H2a8295d5._se_v1("").intern(), message);
        }
        return null;
    }

    @Override // com.vivo.push.security.Signer
    public final boolean verify(byte[] bArr, PublicKey publicKey, byte[] bArr2) {
        try {
            Signature signature = Signature.getInstance(H2a8295d5._se_v1("").intern());
            signature.initVerify(publicKey);
            signature.update(bArr);
            return signature.verify(bArr2);
        } catch (Exception e) {
            e.printStackTrace();
            String message = H2a8295d5._se_v1("").intern() + e.getMessage();
            LogUtil.e(H2a8295d5._se_v1("").intern(), message);
            return false;
        }
    }
}
