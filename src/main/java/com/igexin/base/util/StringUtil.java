/*
 * Converts between byte arrays and lower-case hex text, and gives MD5 digests as hex; each method
 * returns null for null input.
 */
package com.igexin.base.util;

import java.security.MessageDigest;

public final class StringUtil {

    private StringUtil() {
    }

    // Lower-case hex MD5 of the UTF-8 bytes, or null when it can't be made.
    public static String getMD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            return bytesToHexString(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // High nibble first; masking after the shift drops sign extension, so byte -1 gives
            // "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static byte[] hexStringToBytes(String hex) {
        // An odd length gives null; a non-hex pair still throws NumberFormatException from
        // parseInt.
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Each pair parses to 0..255 and the cast wraps it, so "ff" gives byte -1.
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
