package com.igexin.base.codec;

import android.text.TextUtils;
import android.util.Base64;

import com.igexin.base.core.crypto.AesCipher;
import com.igexin.base.util.StringUtil;
import com.igexin.push.core.PushConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

// Digests and encodings of the push client's stored and sent data.
public final class Codec {

    private Codec() {
    }

    // Hex MD5 of the text.
    public static String digest(String text) {
        return StringUtil.getMD5(text);
    }

    // 32 random hex digits.
    public static String randomId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // Gzip of the bytes; null when it can't be made.
    public static byte[] encode(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    // The bytes of a gzip; null when it isn't one.
    public static byte[] decode(byte[] data) {
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = gzip.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    // A reply of the config server: AES under the app's key.
    public static byte[] decrypt(byte[] data) {
        return AesCipher.decrypt(data, String.valueOf(PushConfig.appKey));
    }

    // Base64 of the text, or the default for none.
    public static String encodeString(String text, String def) {
        return text == null ? def : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    // The text of a Base64 string, or the default when there is none or it isn't Base64.
    public static String decodeOrDefault(String text, String def) {
        if (text == null) {
            return def;
        }
        try {
            return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
