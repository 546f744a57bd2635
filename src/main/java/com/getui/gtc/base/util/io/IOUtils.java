package com.getui.gtc.base.util.io;

import android.util.Base64;

/**
 * Byte helpers of the gtc layer.
 */
public final class IOUtils {

    private IOUtils() {
    }

    /**
     * Base64 of the bytes, with {@link Base64}'s flags.
     */
    public static byte[] encode(byte[] input, int flags) {
        return Base64.encode(input, flags);
    }
}
