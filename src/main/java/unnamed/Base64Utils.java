package unnamed;

import android.util.Base64;

/**
 * Base64 text for bytes and back (android.util.Base64: no line breaks out, whitespace ignored in).
 */
public final class Base64Utils {

    private Base64Utils() {
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** Throws IllegalArgumentException on text that is not Base64. */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
