/*
 * Opens an HTTPS connection to the given URL, installs the socket factory and hostname verifier
 * from SslUtils, sets ten-second timeouts and adds a user agent built from the context and the
 * caller's parameter. The caller gets null instead of an exception when the URL is empty or does
 * not open as an HTTPS connection.
 */
package com.huawei.hms.framework.network.grs.connection;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.utils.UserAgentUtils;
import com.huawei.hms.framework.network.grs.ssl.SslUtils;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class HttpsConnector {
    public static HttpsURLConnection openHttpsConnection(String url, Context context, String userAgentParam) throws IOException {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Opening does not connect yet, so no network traffic happens before the scheme check
        // below.
        final URLConnection connection = new URL(url).openConnection();
        final String tag = StringDecoder.decode("").intern();
        if (!(connection instanceof HttpsURLConnection)) {
            Logger.w(tag, StringDecoder.decode("").intern());
            return null;
        }
        final HttpsURLConnection httpsURLConnection = (HttpsURLConnection)connection;
        try {
            httpsURLConnection.setSSLSocketFactory(SslUtils.getSslSocketFactory(context));
            httpsURLConnection.setHostnameVerifier(SslUtils.getHostnameVerifier());
        }
        catch (IllegalArgumentException ex) {
            // Falls back to the default SSL settings
            Logger.w(tag, StringDecoder.decode("").intern());
        }
        // Both values are in milliseconds, so each timeout is 10 seconds.
        httpsURLConnection.setConnectTimeout(10000);
        httpsURLConnection.setReadTimeout(10000);
        // The user agent is logged and then sent as a request header, so the log shows exactly
        // what the server receives.
        final String userAgent = UserAgentUtils.getUserAgent(context, StringDecoder.decode("").intern(), userAgentParam);
        Logger.d(tag, StringDecoder.decode("").intern() + userAgent);
        httpsURLConnection.setRequestProperty(StringDecoder.decode("").intern(), userAgent);
        return httpsURLConnection;
    }
}
