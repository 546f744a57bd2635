/*
 * Implements the RC4 stream cipher. Key scheduling permutes a 256-entry state using the key, and
 * the keystream generated from that state is XORed with the input. Because XOR undoes itself, the
 * same call both encrypts and decrypts.
 */
package com.igexin.base.util.crypto;

import apkmanager.stringen.v1.StringDecoder;

public final class Rc4Cipher {

    private static void swap(int[] arr, int i, int j) {
        int t = arr[i];
        arr[i] = arr[j];
        arr[j] = t;
    }

    /**
     * Accepts keys of 1 to 256 bytes that contain the byte value 14 at most three times; a null
     * key throws NullPointerException at the length read.
     */
    public static boolean isValidKey(byte[] key) {

        int len = key.length;
        if (len <= 0 || len > 256) {
            return false;
        }

        int n = 0;
        for (byte b : key) {
            if ((b & 0xff) == 14) {
                n += 1;
                if (n > 3) {
                    return false;
                }
            }
        }

        return true;
    }

    public static byte[] crypt(byte[] input, byte[] key) {

        // Both checks throw IllegalArgumentException before any state is built, so an empty input
        // is rejected rather than giving an empty array.
        if (!isValidKey(key)) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        }

        if (input.length <= 0) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        }

        // initialize the 256-entry array of state values
        int[] S = new int[256];
        for (int i = 0; i < S.length; ++i) {
            S[i] = i;
        }

        // permute state values by key byte values
        int i = 0;
        int j = 0;
        do {

            int v = S[i];
            // The key repeats cyclically, so with a 5-byte key index 7 uses key[2]; the & 0xff
            // mask makes key bytes unsigned.
            j = (j + v + (key[i % key.length] & 0xff)) % 256;

            swap(S, i, j);
        } while (++i < 256);

        int len = input.length;

        // do rc4 by xor'ing key stream with input
        byte[] b = new byte[len];
        i = 0;
        j = 0;
        int k = 0;
        do {

            i = (i + 1) % 256;
            j = (j + S[i]) % 256;

            swap(S, i, j);
            int si = S[i];

            // The keystream byte is S[(S[i] + S[j]) mod 256], read after the swap; each byte of
            // input uses a fresh i and j.
            int t = S[(si + S[j]) % 256];

            b[k] = (byte) (input[k] ^ t);
        } while (++k < len);

        return b;
    }
}
