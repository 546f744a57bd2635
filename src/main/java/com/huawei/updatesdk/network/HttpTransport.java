/*
 * Sends a request body over HTTPS and returns the status code and reply text. request opens the
 * connection through openSslConnection, which installs a socket factory built from the context and
 * a strict hostname verifier. It then sets timeouts and headers, writes the body compressed by
 * gzip, and reads the normal or error stream into a Response through a pooled buffer. The
 * connection is kept in a field so disconnect can close it later, and request also disconnects it
 * when it finishes.
 */
package com.huawei.updatesdk.network;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.framework.base.log.common.impl.Logger2;
import com.huawei.updatesdk.strings.ByteBuilder;
import com.huawei.updatesdk.strings.FileUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

import unnamed.CustomSslSocketFactory;

public class HttpTransport
{
    /**
     * Holds the connection from the latest request call. It is null until the first call and is
     * not cleared after disconnect.
     */
    private HttpURLConnection connection;
    
    public HttpTransport() {
        this.connection = null;
    }
    
    public static HttpsURLConnection openSslConnection(String url, final Context context) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // The cast requires an https URL; any other scheme yields a connection that is not an
        // HttpsURLConnection, and the cast throws ClassCastException.
        final HttpsURLConnection httpsURLConnection = (HttpsURLConnection)new URL(url).openConnection();
        httpsURLConnection.setSSLSocketFactory(CustomSslSocketFactory.getInstance(context));
        // The Apache STRICT_HOSTNAME_VERIFIER requires the certificate name to match the host,
        // with a wildcard covering only one label.
        httpsURLConnection.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        return httpsURLConnection;
    }
    
    // Compresses the request body with GZIP; failures are logged and the bytes written so far are returned.
    private byte[] gzip(final byte[] array) {
        final String message = StringDecoder.decode("").intern();
        final String tag = StringDecoder.decode("").intern();
        DataOutputStream dataOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            // The input length is used as the internal buffer size of the GZIP stream.
            dataOutputStream = new DataOutputStream(new GZIPOutputStream(byteArrayOutputStream, array.length));
            dataOutputStream.write(array, 0, array.length);
            dataOutputStream.flush();
        }
        catch (IOException ex) {
            Logger2.logException(tag, message, ex);
        }
        finally {
            if (dataOutputStream != null) {
                try {
                    // Closing finishes the GZIP stream and writes its trailer, so toByteArray
                    // below must run after this close.
                    dataOutputStream.close();
                }
                catch (IOException ex) {
                    Logger2.logException(tag, message, ex);
                }
            }
        }
        return byteArrayOutputStream.toByteArray();
    }
    
    public Response request(String url, final String body, final String charset, final String headerValue, final Context context) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        final Response response = new Response();
        BufferedInputStream bufferedInputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            this.connection = openSslConnection(url, context);
            this.connection.setDoInput(true);
            this.connection.setDoOutput(true);
            this.connection.setUseCaches(false);
            // Timeouts are in milliseconds: 5 seconds to connect and 10 seconds to read.
            this.connection.setConnectTimeout(5000);
            this.connection.setReadTimeout(10000);
            this.connection.setRequestMethod(StringDecoder.decode("").intern());
            this.connection.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            this.connection.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            this.connection.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            // Only this header's value comes from the caller; the three headers above use fixed
            // values.
            this.connection.setRequestProperty(StringDecoder.decode("").intern(), headerValue);
            dataOutputStream = new DataOutputStream(this.connection.getOutputStream());
            // The body is encoded with the caller's charset before compression. An unknown charset
            // name throws UnsupportedEncodingException, which passes out through the finally
            // block.
            dataOutputStream.write(this.gzip(body.getBytes(charset)));
            dataOutputStream.flush();
            // getResponseCode sends the request if it has not been sent yet and blocks until the
            // status line arrives.
            final int responseCode = this.connection.getResponseCode();
            Response.setStatusCode(response, responseCode);
            // Only status 200 reads the normal stream; any other code, including other 2xx codes,
            // reads the error stream.
            bufferedInputStream = responseCode == 200
                    ? new BufferedInputStream(this.connection.getInputStream())
                    : new BufferedInputStream(this.connection.getErrorStream());
            final ByteBuilder byteBuilder = new ByteBuilder();
            // The pooled buffer holds 65536 bytes, so each read adds at most that much; a
            // 150000-byte reply needs at least three reads.
            final byte[] buffer = BufferPool.getInstance().obtain();
            while (true) {
                final int read = bufferedInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteBuilder.append(buffer, read);
            }
            // Returning the buffer lets a later request reuse it instead of allocating another 64
            // KiB.
            BufferPool.getInstance().recycle(buffer);
            Response.setContent(response, byteBuilder.asString());
            return response;
        }
        finally {
            // Runs on success and on any exception, so a failed request still releases its
            // connection and streams.
            if (this.connection != null) {
                this.connection.disconnect();
            }
            FileUtils.closeQuietly(dataOutputStream);
            FileUtils.closeQuietly(bufferedInputStream);
        }
    }
    
    public void disconnect() {
        if (this.connection != null) {
            this.connection.disconnect();
        }
    }
    
    /**
     * Result holder that request fills through the static setters, each of which also returns the
     * value it stored.
     */
    public static class Response
    {
        private String content;
        private int statusCode;
        
        public static int setStatusCode(final Response response, final int statusCode) {
            return response.statusCode = statusCode;
        }
        
        public static String setContent(final Response response, final String content) {
            return response.content = content;
        }
        
        public int getStatusCode() {
            return this.statusCode;
        }
        
        public String getContent() {
            return this.content;
        }
    }
}
