/*
 * Hashes strings to lowercase hex and masks strings for display. digest passes the input to
 * digestWithAlgorithm with an algorithm name from StringDecoder. That method encodes the input
 * with a decoded charset, hashes it with MessageDigest and hex-encodes it through bytesToHex. It
 * returns null if the charset or the algorithm is unavailable. maskString is separate and uses a
 * precompiled pattern to choose which characters may be replaced.
 */
package com.huawei.hms.framework.network.grs.utils;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class DigestUtils {
    private static final String logTag = "";
    private static final Pattern maskPattern = Pattern.compile(StringDecoder._se_v1("").intern());

    public static String digest(String input) {
        return digestWithAlgorithm(input, StringDecoder._se_v1("").intern());
    }

    private static String digestWithAlgorithm(String input, String algorithm) {
        byte[] bytesOfMessage;
        String hashText;
        try {
            String charset = StringDecoder._se_v1("").intern();
            // A null input throws NullPointerException here, and it is not caught.
            bytesOfMessage = input.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            Logger.w(logTag, StringDecoder._se_v1("").intern());
            return null;
        }
        byte[] digest;

        try {
            MessageDigest md5 = MessageDigest.getInstance(algorithm);
            digest = md5.digest(bytesOfMessage);
            hashText = bytesToHex(digest);
        } catch (NoSuchAlgorithmException e) {
            Logger.w(logTag, StringDecoder._se_v1("").intern());
            return null;
        }
        return hashText;
    }

    private static String bytesToHex(byte[] input) {
        StringBuffer hexString = new StringBuffer();

        for (int i = 0; i < input.length; i++) {
            // Masking with 0xFF reads the byte as unsigned, so byte -1 gives "ff" and not
            // "ffffffff".
            String hex = Integer.toHexString(0xFF & input[i]);

            // A single-digit value such as 10 (hex "a") gets a decoded prefix before it.
            if (hex.length() == 1) {
                hexString.append(StringDecoder._se_v1("").intern());
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }

    // Replaces every second character matching the mask pattern with the mask string
    public static String maskString(String plainText) {
        // Null and empty input are returned unchanged.
        if (TextUtils.isEmpty(plainText)) {
            return plainText;
        }

        // One character is always replaced by a fixed decoded string, without checking the
        // pattern.
        if (plainText.length() == 1) {
            return StringDecoder._se_v1("").intern();
        }
        StringBuffer result = new StringBuffer();
        // The counter advances only on characters that match the pattern. If matches fall at
        // positions 0, 2 and 5, they see counts 1, 2 and 3, so only the one at position 2 is
        // replaced.
        int mask = 1;
        for (int i = 0; i < plainText.length(); i++) {
            String text = "" + plainText.charAt(i);


            if (maskPattern.matcher(text).matches()) {
                text = ((mask++) % 2) == 0 ? StringDecoder._se_v1("").intern() : text;

            }
            result.append(text);
        }
        return result.toString();
    }
}
