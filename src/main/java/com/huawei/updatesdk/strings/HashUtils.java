/*
 * String hashing and hex helpers. digestString encodes text with a fixed charset and passes the
 * bytes to toHexDigest, which runs a fixed MessageDigest algorithm and formats each digest byte
 * with a fixed pattern; digestStringLowerCase lowercases that result. hexToBytes turns hex text
 * back into bytes, isWrapped checks for delimiters around trimmed text, and urlEncode applies
 * URLEncoder followed by character replacements. Failures are logged and returned as null.
 */
package com.huawei.updatesdk.strings;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.framework.base.log.common.impl.Logger2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.IllegalFormatException;
import java.util.Locale;

public abstract class HashUtils {
    
    public static String digestString(String str) {
        // Null or empty input returns null, as does an unsupported charset.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            return toHexDigest(str.getBytes(StringDecoder._se_v1("").intern()));
        }
        catch (UnsupportedEncodingException exp) {
            Logger2.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        return null;
    }
    
    public static String toHexDigest(byte[] byteArray) {
        String TAG = StringDecoder._se_v1("").intern();
        try {
            MessageDigest md;
            md = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            md.update(byteArray);
            // 256 is only the initial capacity; the builder grows if the formatted digest is
            // longer.
            StringBuilder hexString = new StringBuilder(256);
            byte[] digest = md.digest();
            
            int length = digest.length;
            
            for (int i = 0; i < length; i++) {
                // Each byte is boxed and formatted on its own with an English locale, so the
                // output does not depend on the device locale.
                hexString.append(String.format(Locale.ENGLISH, StringDecoder._se_v1("").intern(), new Object[] {
                    digest[i]
                }));
            }
            
            return hexString.toString();
            
        }
        catch (NoSuchAlgorithmException exp) {
            Logger2.logError(TAG, StringDecoder._se_v1("").intern());
        }
        catch (IllegalFormatException exp) {
            Logger2.logError(TAG, StringDecoder._se_v1("").intern());
        }
        catch (Exception exp) {
            Logger2.logError(TAG, StringDecoder._se_v1("").intern());
        }
        return null;
    }
    
    public static byte[] hexToBytes(String hexString) {
        char[] ch = hexString.toCharArray();
        // Two characters make one byte, so an unpaired trailing character is ignored.
        int length = ch.length / 2;
        byte[] bt = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = 2 * i;
            // The first digit is shifted into the upper nibble, giving 0 to 255 for a valid pair.
            int value = Character.digit(ch[pos], 16) << 4 | Character.digit(ch[pos + 1], 16);
            // Byte.valueOf accepts only -128 to 127, so values above 127 are moved to their signed
            // form: "FF" gives 255, then -1.
            if (value > 127) {
                value -= 256;
            }
            bt[i] = Byte.valueOf(String.valueOf(value)).byteValue();
        }
        return bt;
    }
    
    public static String digestStringLowerCase(String str) {
        String digest = digestString(str);
        // Lowercasing uses the default locale, unlike the English locale used when formatting each
        // byte.
        return digest == null ? null : digest.toLowerCase(Locale.getDefault());
    }
    
    public static boolean isWrapped(String text) {
        // Both checks use the trimmed text, so surrounding whitespace is ignored; null returns
        // false.
        return text != null && text.trim().startsWith(StringDecoder._se_v1("").intern()) && text.trim().endsWith(StringDecoder._se_v1("").intern());
    }
    
    /**
     * 对字符串进行URL encode，并替换结果中的部分字符
     */
    public static String urlEncode(String text) {
        if (text == null) {
            return null;
        }
        try {
            // The encoded text passes through three replace steps in order, each swapping one
            // fixed sequence for another.
            return URLEncoder.encode(text, StringDecoder._se_v1("").intern())
                .replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
                .replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
                .replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        catch (UnsupportedEncodingException exp) {
            Logger2.logException(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), exp);
        }
        return null;
    }
}
