/*
 * Provides one shared connector that opens HTTPS connections with fixed timeouts and options, plus
 * a helper that makes a cache directory under the application's storage path. openConnection hands
 * socket and TLS setup to HttpTransport.openSslConnection with the application context, then sets
 * its own options and returns the connection unopened.
 */
package com.huawei.updatesdk.download;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

import com.huawei.updatesdk.framework.app.context.ApplicationWrapper;
import com.huawei.updatesdk.network.HttpTransport;

public class HttpsConnector {
    /**
     * The single shared instance is created on the first getInstance call under the class lock, so
     * concurrent callers get the same object.
     */
    private static volatile HttpsConnector instance;

    public static synchronized HttpsConnector getInstance() {
        if (instance == null) {
            instance = new HttpsConnector();
        }
        return instance;
    }

    /**
     * Returns an empty string, never null, when the storage path is missing or the directory
     * cannot be made, so callers must test for emptiness.
     */
    public static String getCacheDir() {
        String path = ApplicationWrapper.getInstance().getStoragePath();
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String path2 = path + StringDecoder.decode("").intern();
        File file2 = new File(path2);
        // mkdirs runs only when the directory is absent, and a false result from it ends the call
        // with an empty string.
        if (!file2.exists() && !file2.mkdirs()) {
            return "";
        }
        return path2;
    }

    public HttpsURLConnection openConnection(String str) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        HttpsURLConnection httpClientConnection = HttpTransport.openSslConnection(str, ApplicationWrapper.getInstance().getContext());
        // The connect timeout is 7 seconds and the read timeout is 10 seconds, so a slow server
        // shows up as a SocketTimeoutException, which is an IOException.
        httpClientConnection.setConnectTimeout(7000);
        httpClientConnection.setReadTimeout(10000);
        httpClientConnection.setUseCaches(false);
        httpClientConnection.setDoInput(true);
        httpClientConnection.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        httpClientConnection.setInstanceFollowRedirects(true);
        return httpClientConnection;
    }
}
