package com.meizu.cloud.pushsdk.util;

import android.util.Base64;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Opens the filter rule that a message carries sealed with the app's secret: the data is Base64 of the rule
 * encrypted by AES under the MD5 of the secret. Null when it does not open.
 */
public class SignatureUtils {

    public static String sign(String secret, String data) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(secret.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
        } catch (GeneralSecurityException | IllegalArgumentException | java.io.IOException e) {
            DebugLogger.e("SignatureUtils", "the rule does not open: " + e.getMessage());
            return null;
        }
    }
}
