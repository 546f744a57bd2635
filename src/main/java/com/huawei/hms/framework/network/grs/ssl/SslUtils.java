/*
 * Builds the TLS pieces for HTTPS connections: a new hostname verifier on each call, and a socket
 * factory whose trust manager reads certificate data from a file in the app's assets.
 */
package com.huawei.hms.framework.network.grs.ssl;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import unnamed.CustomHostnameVerifier;
import unnamed.CustomSslSocketFactory;
import unnamed.CustomTrustManager;

public class SslUtils {
    public static HostnameVerifier getHostnameVerifier() {
        return new CustomHostnameVerifier();
    }
    
    public static SSLSocketFactory getSslSocketFactory(final Context context) {
        try {
            // The asset stream is opened again on every call, and any I/O or TLS setup exception
            // is rethrown unchecked as an AssertionError.
            return new CustomSslSocketFactory(new CustomTrustManager(context.getAssets().open(StringDecoder.decode("").intern()), ""));
        }
        catch (IOException | NoSuchAlgorithmException | KeyManagementException ex) {
            throw new AssertionError(ex);
        }
    }
}
