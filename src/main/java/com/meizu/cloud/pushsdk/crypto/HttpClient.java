/*
 * Sends a request body to one fixed endpoint after encrypting it with CipherKeyManager,
 * Base64-encoding it and gzip-compressing the upload, then returns the status code and response
 * text. A single shared instance comes from getInstance and initializes CipherKeyManager with the
 * first Context it is given. Each request carries one credential header: the stored token or, when
 * no token is held, the encrypted key. A token in a response header is saved through
 * CipherKeyManager, so later requests send it instead of the key.
 */
package com.meizu.cloud.pushsdk.crypto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {
    private static final String TAG = "";

    /**
     * Guards creation of the shared instance so that concurrent first callers build it only once.
     */
    private static final Object LOCK = new Object();
    private static HttpClient instance;

    /**
     * Sets a system property whose name and value come from StringDecoder, then initializes
     * CipherKeyManager once, before any request can use it.
     */
    private HttpClient(Context ctx){
        try {
            System.setProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        } catch (Exception e) {
            e.printStackTrace();
        }
        CipherKeyManager.initialize(ctx);
    }

    /**
     * Only the first call uses the Context; later calls return the existing instance and ignore
     * the argument.
     */
    public static HttpClient getInstance(Context ctx){
        if (instance == null){
            synchronized(LOCK){
                if (instance == null){
                    instance = new HttpClient(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the body is null, when the endpoint URL cannot be parsed, or when any step
     * of the exchange throws; otherwise returns the status and body text.
     */
    public HttpResponse request(String method, Map<String, String> headers, String body){
        Map<String, String> joinedHeaders = addCacheHeader(headers);
        HttpResponse response = null;
        try {
            response = doRequest(method, joinedHeaders, body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Adds at most one credential header: the token if one is held and non-empty, else the
     * encrypted key if that is non-empty, else none. A null map is replaced by a new one, while a
     * caller's map is changed in place and returned.
     */
    private Map<String, String> addCacheHeader(Map<String, String> headers){
        if (headers == null){
            headers = new HashMap<String, String>(2);
        }
        byte[] tmpToken = CipherKeyManager.getInstance().getToken();
        if (tmpToken != null && tmpToken.length > 0){
            String tmpTokenStr = new String(tmpToken);
            DebugLogger.d(TAG, StringDecoder.decode("").intern());
            headers.put(StringDecoder.decode("").intern(), tmpTokenStr);
        } else {
            byte[] tmpKey = CipherKeyManager.getInstance().getEncryptedKeyBase64();
            if (tmpKey != null && tmpKey.length > 0){
                // Turns the key bytes into a String with the platform default charset, as is done
                // for the token above.
                String encryptedKeyStr = new String(CipherKeyManager.getInstance().getEncryptedKeyBase64());
                DebugLogger.d(TAG, StringDecoder.decode("").intern() + encryptedKeyStr);
                headers.put(StringDecoder.decode("").intern(), encryptedKeyStr);
            }
        }
        return headers;
    }

    private HttpResponse doRequest(String method, Map<String, String> headers, String body) throws Exception {
        String base64Text = null;
        HttpResponse res = null;
        // Nothing is sent when the body is null, so the method returns null.
        if (body != null) {
            byte[] enData = CipherKeyManager.getInstance().encrypt(body.getBytes());
            // If encryption gives null, the request is still made but no body is written.
            if (enData != null) {
                // flag 2 is Base64.NO_WRAP
                base64Text = new String(Base64.encode(enData, 2));
            }
            URL url;
            try {
                url = new URL(StringDecoder.decode("").intern());
            } catch (MalformedURLException localMalformedURLException) {
                localMalformedURLException.printStackTrace();
                return res;
            }
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(method);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Both connecting and reading give up after 30000 ms, that is 30 seconds.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            conn.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            conn.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            conn.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            // Caller and credential headers are applied after the four fixed ones, so a header
            // with the same name replaces the fixed value.
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            InputStream inputStream = null;
            try {
                // The compressed upload is the Base64 text, not the raw ciphertext.
                if (base64Text != null) {
                    byte[] bs = base64Text.getBytes();
                    writeGzipBody(conn, bs);
                }
                // getResponseCode sends the request and waits for the status, and the response
                // token is saved before the body is read.
                int responseCode = conn.getResponseCode();
                DebugLogger.d(TAG, StringDecoder.decode("").intern() + responseCode);
                saveResponseHeader(conn);
                logResponseHeader(conn);
                // HttpURLConnection throws here for a status of 400 or above. A 500 reply, for
                // example, ends in the catch below, and the method returns null rather than a
                // response with code 500.
                inputStream = conn.getInputStream();
                byte[] resData = null;
                if (inputStream != null) {
                    resData = readStream(inputStream);
                    if (resData != null) {
                        String tmpData = new String(resData);
                        DebugLogger.d(TAG, StringDecoder.decode("").intern() + tmpData);
                        // Only checks that the body is JSON with the expected field; a failure is just logged
                        try {
                            new JSONObject(tmpData).getInt(StringDecoder.decode("").intern());
                        } catch (JSONException localJSONException) {
                            localJSONException.printStackTrace();
                        }
                    }
                }

                // An empty reply still gives an HttpResponse with an empty string, because
                // readStream returns an empty array rather than null.
                if(resData != null) {
                    res = new HttpResponse(responseCode, new String(resData));
                } else {
                    res = new HttpResponse(responseCode, null);
                }
            } catch (Exception e) {
                DebugLogger.e(TAG, StringDecoder.decode("").intern() + e.getMessage());
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
                conn.disconnect();
            }
        }
        return res;
    }

    private void writeGzipBody(HttpURLConnection conn, byte[] bs) throws IOException {
        OutputStream out = null;
        try {
            out = new GZIPOutputStream(conn.getOutputStream());
            out.write(bs);
            out.flush();
        } finally {
            // Closing the gzip stream writes its trailer; flush alone does not finish the
            // compressed data.
            if (out != null)
                try {
                    out.close();
                } catch (Exception e) {
                }
        }
    }

    private void logResponseHeader(URLConnection conn) {
        try {
            String tmpResHeaderToken = conn.getHeaderField(StringDecoder.decode("").intern());
            DebugLogger.d(TAG, StringDecoder.decode("").intern() + tmpResHeaderToken);
        } catch (NullPointerException localNullPointerException) {
        }
    }

    /**
     * Stores the header value as the new token only when it is non-empty, so a reply without that
     * header keeps the current token.
     */
    private void saveResponseHeader(URLConnection conn) {
        try {
            String tmpResHeaderToken = conn.getHeaderField(StringDecoder.decode("").intern());
            DebugLogger.d(TAG, StringDecoder.decode("").intern());
            if (!TextUtils.isEmpty(tmpResHeaderToken)) {
                CipherKeyManager.getInstance().setToken(tmpResHeaderToken);
            }
        } catch (NullPointerException localNullPointerException) {
        }
    }

    /**
     * Copies the stream one byte at a time until read returns -1, collecting all of it in memory.
     */
    private byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        try {
            int j = -1;
            while ((j = inputStream.read()) != -1) {
                localByteArrayOutputStream.write(j);
            }
            return localByteArrayOutputStream.toByteArray();
        } finally {
            try {
                localByteArrayOutputStream.close();
            } catch (IOException localIOException) {
            }
        }
    }
}
