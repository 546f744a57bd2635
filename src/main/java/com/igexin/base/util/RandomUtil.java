package com.igexin.base.util;

import java.security.SecureRandom;

public final class RandomUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomUtil() {
    }

    // A positive random number of the given count of decimal digits (1 to 9).
    public static int getRandomInt(int digits) {
        int low = 1;
        for (int i = 1; i < digits; i++) {
            low *= 10;
        }
        return low + RANDOM.nextInt(low * 9);
    }
}
