/*
 * Derives a 128-bit secret key from three 16-byte parts and a salt. deriveKey scrambles the parts
 * with mixBytes, which combines shiftBytes and xorBytes. It Base64-encodes the 16-byte result,
 * uses that as the password for a salted password-based derivation and re-labels the derived bytes
 * under a second algorithm name.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Objects;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class KeyDerivation {
    public static SecretKey deriveKey(byte[] first, byte[] second, byte[] third, byte[] salt)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Validate the lengths of the three key parts
        if (first.length != 16 || second.length != 16 || third.length != 16) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        byte[] firstMix = mixBytes(first, second, third);
        String encoded = Base64Utils.encode(firstMix);
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder._se_v1("").intern());
        // The salt, the 5000 iterations and the 128-bit length all shape the result, so changing
        // any of them changes every key produced.
        PBEKeySpec spec = new PBEKeySpec(encoded.toCharArray(), salt, 5000, 128);
        SecretKey secretKey = secretKeyFactory.generateSecret(spec);
        return new SecretKeySpec(secretKey.getEncoded(), StringDecoder._se_v1("").intern());
    }

    /**
     * Negative i shifts each byte left by -i and keeps the low 8 bits, so 0x1F shifted by 4 gives
     * 0xF0. Positive i shifts right with sign extension, so 0x81 shifted by 6 gives 0xFE. Works in
     * place and returns the same array.
     */
    public static byte[] shiftBytes(byte[] bytes, int i) {
        Objects.requireNonNull(bytes, StringDecoder._se_v1("").intern());
        for (int index = 0; index < bytes.length; index++) {
            if (i < 0) {
                bytes[index] = (byte) (bytes[index] << (-i));
            } else {
                bytes[index] = (byte) (bytes[index] >> i);
            }
        }
        return bytes;
    }

    /**
     * Returns a new array and leaves both inputs intact; a null input throws NullPointerException
     * and unequal lengths throw IllegalArgumentException.
     */
    public static byte[] xorBytes(byte[] input, byte[] key) {
        if (input == null || key == null) {
            throw new NullPointerException(StringDecoder._se_v1("").intern());
        }
        if (input.length != key.length) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        byte[] result = new byte[input.length];
        for (int i = 0; i < input.length; i++) {
            result[i] = (byte) (input[i] ^ key[i]);
        }
        return result;
    }

    // Shifts and XORs the three parts together; the first array is shifted in place
    public static byte[] mixBytes(byte[] first, byte[] second, byte[] third) {
        // The right shift by 6 acts on the new array from the first XOR, so second is never
        // modified. Bytes 0x0F, 0x00, 0x0F give 0xF0, then 0xF0 after the XOR, then 0xFF by sign
        // extension, then 0xF0.
        return xorBytes(shiftBytes(xorBytes(shiftBytes(first, -4), second), 6), third);
    }
}
