package com.huawei.hms.support.log.common;

/** Base64 text to bytes; text that isn't Base64 throws IllegalArgumentException. */
public class Base64 {
    private Base64() {
    }

    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
