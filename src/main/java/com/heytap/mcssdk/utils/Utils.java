package com.heytap.mcssdk.utils;

public class Utils {
    /** The number in the text, or 0 when it holds none. */
    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            PushLogger.error(e.getMessage());
            return 0;
        }
    }
}
