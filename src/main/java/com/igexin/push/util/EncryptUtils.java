package com.igexin.push.util;

import com.igexin.push.check.CryptoHelper;

// Whether requests can go signed and encrypted: when the crypto keys are loaded.
public final class EncryptUtils {

    private EncryptUtils() {
    }

    public static boolean isEnabled() {
        return CryptoHelper.isLoaded();
    }
}
