package com.heytap.mcssdk.utils;

/** Reads an extra of the push host's intent; the extras come as plain text, so each value is handed back as it is (null stays null). */
public class ExtraDecoder {
    public static String decode(String value) {
        return value;
    }
}
