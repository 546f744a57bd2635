package com.igexin.base.codec;

import com.igexin.base.util.StringUtil;

// Digests and encodings of the push client's stored and sent data.
public final class Codec {

    private Codec() {
    }

    // Hex MD5 of the text.
    public static String digest(String text) {
        return StringUtil.getMD5(text);
    }
}
