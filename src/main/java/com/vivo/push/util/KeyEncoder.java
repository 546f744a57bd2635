package com.vivo.push.util;

import android.util.Base64;

import java.security.PublicKey;

public final class KeyEncoder {
    private KeyEncoder() {
    }

    /** The key's encoded form in Base64 (one line), or null without a key. */
    public static String toBase64(PublicKey key) {
        return key == null ? null : Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
    }
}
