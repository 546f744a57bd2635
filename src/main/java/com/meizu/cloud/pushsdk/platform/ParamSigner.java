/*
 * Computes a request signature. Parameters are joined as name=value with no separators, in name
 * order, the secret is appended, and the UTF-8 bytes are hashed with MD5 into 32 lowercase hex
 * characters.
 */
package com.meizu.cloud.pushsdk.platform;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request parameters: the MD5 (hex) of "name=value" of each parameter, sorted by name, then the secret.
 */
public class ParamSigner {

    public static String sign(Map<String, String> params, String secret) {
        StringBuilder text = new StringBuilder();
        // Copying into a TreeMap sorts by key, so the result does not depend on the caller's map
        // order. For example, {b=2, a=1} with secret s hashes the text "a=1b=2s".
        for (Map.Entry<String, String> param : new TreeMap<String, String>(params).entrySet()) {
            text.append(param.getKey()).append('=').append(param.getValue());
        }
        text.append(secret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
                // Masking with 0xff and %02x gives each byte exactly two digits, so byte 0x0a
                // becomes "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Java platforms are required to support MD5 and UTF-8, so this path is not expected,
            // and it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
