/*
 * Holds two strings Base64-decoded once, during class initialization.
 */
package com.getui.gtc.constants;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

public final class Constants {

    /**
     * Malformed Base64 throws here and fails class initialization.
     */
    public static final String firstConstant = new String(Base64.decode(StringDecryptor._se_v1("").intern(), Base64.DEFAULT));

    public static final String secondConstant  = new String(Base64.decode(StringDecryptor._se_v1("").intern(), Base64.DEFAULT));
}
